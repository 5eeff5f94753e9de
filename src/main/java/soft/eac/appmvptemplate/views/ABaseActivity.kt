/*
 * Inflates the content view from a binding class in onCreate, which must finish before viewBinding
 * is read. Every add and replace overload fills in defaults and ends in commitFragment.
 * commitFragment either empties the back stack first or records the new transaction on it. The
 * toast and toolbar helpers act on this activity's single toast and on its support action bar.
 */
package soft.eac.appmvptemplate.views

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding

/**
 * Base activity whose content view comes from a ViewBinding class, with add and replace of
 * fragments into containerId (0 means the activity has no container, and they return false).
 */
open class ABaseActivity(private val viewBindingClass: Class<*>, val containerId: Int = 0) :
    ARequestActivity(), IBaseActivity {

    /**
     * Holds the last toast shown so the next toast call can cancel it first.
     */
    private var toast: Toast? = null

    /**
     * The binding inflated in onCreate; reading it earlier throws.
     */
    lateinit var viewBinding: ViewBinding
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding class is inflated through its generated static inflate(LayoutInflater).
        // A class without this method throws NoSuchMethodException.
        viewBinding = viewBindingClass.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as ViewBinding
        // The binding's root becomes the whole content view, so containerId must name a view
        // inside that layout.
        setContentView(viewBinding.root)
    }

    /**
     * Omitted arguments become backStack false, tag null and animation null, so a plain add also
     * empties the back stack.
     */
    override fun add(fragment: Fragment): Boolean = add(fragment, false, null, null)

    override fun add(fragment: Fragment, tag: String?): Boolean = add(fragment, false, tag, null)

    override fun add(fragment: Fragment, tag: String?, animation: Animation?): Boolean =
        add(fragment, false, tag, animation)

    override fun add(fragment: Fragment, backStack: Boolean): Boolean = add(fragment, backStack, null, null)

    override fun add(fragment: Fragment, backStack: Boolean, animation: Animation?): Boolean =
        add(fragment, backStack, null, animation)

    override fun add(fragment: Fragment, backStack: Boolean, tag: String?): Boolean =
        add(fragment, backStack, tag, null)

    override fun add(fragment: Fragment, backStack: Boolean, tag: String?, animation: Animation?): Boolean =
        commitFragment(fragment, backStack, tag, animation, false)

    override fun replace(fragment: Fragment): Boolean = replace(fragment, false, null, null)

    override fun replace(fragment: Fragment, tag: String?): Boolean = replace(fragment, false, tag, null)

    override fun replace(fragment: Fragment, tag: String?, animation: Animation?): Boolean =
        replace(fragment, false, tag, animation)

    override fun replace(fragment: Fragment, backStack: Boolean): Boolean = replace(fragment, backStack, null, null)

    override fun replace(fragment: Fragment, backStack: Boolean, animation: Animation?): Boolean =
        replace(fragment, backStack, null, animation)

    override fun replace(fragment: Fragment, backStack: Boolean, tag: String?): Boolean =
        replace(fragment, backStack, tag, null)

    override fun replace(fragment: Fragment, backStack: Boolean, tag: String?, animation: Animation?): Boolean =
        commitFragment(fragment, backStack, tag, animation, true)

    private fun commitFragment(
        fragment: Fragment,
        backStack: Boolean,
        tag: String?,
        animation: Animation?,
        isReplace: Boolean
    ): Boolean {
        // Returning here, before the fragment manager is touched, means a failed call pops
        // nothing.
        if (containerId == 0) return false
        val fm = supportFragmentManager
        if (!backStack) {
            // Without back stack the stack is emptied first: each popBackStack enqueues one pop,
            // ahead of the new transaction.
            for (i in 0 until fm.backStackEntryCount) {
                fm.popBackStack()
            }
        }
        val ft = fm.beginTransaction()
        // Custom animations apply only to the operations added after them.
        animation?.let { applyAnimation(ft, it) }
        if (isReplace) ft.replace(containerId, fragment, tag) else ft.add(containerId, fragment, tag)
        if (backStack) {
            // The entry name is Class.toString of the fragment, e.g. "class
            // soft.eac.hollywoodvibes.frames.topup.TopUpFragment". Two fragments of one class
            // therefore share a name.
            ft.addToBackStack(fragment::class.java.toString())
        }
        // commit schedules the transaction, so true means it was queued, not that the fragment is
        // already attached.
        ft.commit()
        return true
    }

    /**
     * Synchronized on the activity, so two callers cannot both cancel the same old toast or both
     * leave a new one showing.
     */
    @Synchronized
    override fun toast(message: String) {
        toast?.let {
            // The field is cleared before cancel, so it never refers to a cancelled toast while
            // the new one is built.
            toast = null
            it.cancel()
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply {
            show()
        }
    }

    override fun toast(messageId: Int) {
        toast(getString(messageId))
    }

    override fun toast(messageId: Int, vararg args: Any?) {
        // The args fill the string's format slots; e.g. a "%1$d coins" resource with 5 gives "5
        // coins".
        toast(getString(messageId, *args))
    }

    override fun setToolbarTitle(titleId: Int) {
        // The activity title and the action bar title are both set; without an action bar only the
        // first applies.
        setTitle(titleId)
        supportActionBar?.setTitle(titleId)
    }

    override fun setToolbarTitle(title: String) {
        this.title = title
        supportActionBar?.title = title
    }

    override fun showBackArrow(state: Boolean) {
        // Does nothing when the theme gives no support action bar, as do showActionBar and the
        // toolbar titles.
        supportActionBar?.setDisplayHomeAsUpEnabled(state)
    }

    override fun showActionBar(state: Boolean) {
        supportActionBar?.let { if (state) it.show() else it.hide() }
    }

    /**
     * Anim resource ids for a fragment transaction; 0 means no animation.
     */
    class Animation(val enter: Int, val exit: Int, val popEnter: Int = 0, val popExit: Int = 0)

    companion object {
        @JvmStatic
        fun applyAnimation(ft: FragmentTransaction, animation: Animation) {
            // All four ids are passed together; Animation's pop ids default to 0, meaning no
            // animation when popping.
            ft.setCustomAnimations(animation.enter, animation.exit, animation.popEnter, animation.popExit)
        }
    }
}
