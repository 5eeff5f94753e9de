/*
 * A base fragment for a Moxy MVP app. It builds its view either from a layout resource or from a
 * ViewBinding class that it inflates by reflection, and it resets the host toolbar by default. It
 * forwards listener, activity-result and permission calls to the hosting ARequestActivity, and
 * gets false, an empty list or 0f back when the host is some other activity. When containerId is
 * 0, add and replace hand the fragment to the host activity. Otherwise they use the child
 * FragmentManager at containerId and make that container visible, and onBackPressed hides the
 * container again once the child back stack empties. The constructor chosen fixes layoutId,
 * containerId and the binding class for the fragment's lifetime.
 */
package soft.eac.appmvptemplate.views

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import moxy.MvpAppCompatFragment
import soft.eac.appmvptemplate.common.IOnActivityResultListener
import soft.eac.appmvptemplate.common.IOnBackPressedListener
import soft.eac.appmvptemplate.common.IOnBackPressedProvider
import soft.eac.appmvptemplate.common.IOnRequestPermissionsResultListener
import soft.eac.appmvptemplate.common.IPermissionAndResultProvider

open class ABaseFragment : MvpAppCompatFragment, IPermissionAndResultProvider, IOnBackPressedProvider,
    IOnBackPressedListener {

    /**
     * Holds the toast currently on screen, so the next toast call can cancel it first and only one
     * message shows at a time.
     */
    private var toast: Toast? = null

    /**
     * When non-null, onCreateView inflates this class through reflection instead of using
     * layoutId.
     */
    private val viewBinding: Class<*>?

    val layoutId: Int

    /**
     * A value of 0 means the fragment has no child container, so add and replace delegate to the
     * host activity.
     */
    val containerId: Int

    /**
     * Set only in onCreateView, and only for fragments built with a binding class; for
     * layout-based fragments it stays null.
     */
    private var bindingInstance: ViewBinding? = null

    /**
     * Throws IllegalStateException if no binding class was given or onCreateView has not run yet.
     * T is erased at runtime, so a wrong T is not caught here; it fails later where the result is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> getViewBinding(): T =
        bindingInstance as? T ?: throw IllegalStateException("Need call constructor with define viewBinding type")

    /**
     * Gives no layout and no binding, with layoutId and containerId both 0.
     */
    constructor() {
        this.layoutId = 0
        this.containerId = 0
        this.viewBinding = null
    }
    /**
     * Layout-based fragment whose add and replace go through the host activity.
     */
    constructor(layoutId: Int) {
        this.layoutId = layoutId
        this.containerId = 0
        this.viewBinding = null
    }
    /**
     * Layout-based fragment that hosts children in its own container containerId.
     */
    constructor(layoutId: Int, containerId: Int) {
        this.layoutId = layoutId
        this.containerId = containerId
        this.viewBinding = null
    }
    /**
     * Binding-based fragment; layoutId stays 0 and is only used if the binding yields no root.
     */
    constructor(viewBinding: Class<*>){
        this.layoutId = 0
        this.containerId = 0
        this.viewBinding = viewBinding
    }
    /**
     * Binding-based fragment that hosts children in containerId.
     */
    constructor(viewBinding: Class<*>, containerId: Int){
        this.layoutId = 0
        this.containerId = containerId
        this.viewBinding = viewBinding
    }

    /**
     * Hook for dependency injection, run in onCreate before the base class's onCreate so injected
     * fields exist before that setup.
     */
    open fun inject(){}

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding class is inflated through its generated static inflate(LayoutInflater, ViewGroup, boolean)
        viewBinding?.let {
            // Uses the fragment's own layoutInflater, not the parameter, and passes attachToRoot
            // false because the FragmentManager attaches the returned view itself.
            val binding = it.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                .invoke(null, layoutInflater, container, false) as ViewBinding
            // Kept so that getViewBinding can hand the same instance to subclasses.
            bindingInstance = binding
            return binding.root ?: inflater.inflate(layoutId, container, false)
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // By default each fragment hides the back arrow and action bar and clears the title.
        // Subclasses override isInitToolbarDefault to keep the toolbar as it is; under the stub
        // host these calls do nothing.
        if (isInitToolbarDefault()) {
            getBaseActivity().showBackArrow(false)
            getBaseActivity().showActionBar(false)
            getBaseActivity().setToolbarTitle("")
        }
    }

    protected open fun isInitToolbarDefault(): Boolean = true

    /**
     * Falls back to the no-op stub, so callers never handle a null or foreign host.
     */
    protected fun getBaseActivity(): IBaseActivity =
        activity as? ABaseActivity ?: stubBaseActivity

    /**
     * Each forwarding method returns false, an empty list or 0f when the activity is null
     * (detached) or is not an ARequestActivity.
     */
    override fun addListener(l: IOnActivityResultListener): Boolean = (activity as? ARequestActivity)?.addListener(l) ?: false
    override fun addListener(l: IOnBackPressedListener): Boolean = (activity as? ARequestActivity)?.addListener(l) ?: false
    override fun addListener(l: IOnRequestPermissionsResultListener): Boolean = (activity as? ARequestActivity)?.addListener(l) ?: false

    override fun runActivityForResult(intent: Intent, requestCode: Int): Boolean = (activity as? ARequestActivity)?.runActivityForResult(intent, requestCode) ?: false

    override fun runRequestPermissions(permissions: Array<String>, requestCode: Int): Boolean = (activity as? ARequestActivity)?.runRequestPermissions(permissions, requestCode) ?: false

    override fun getOnActivityResultListeners(): List<IOnActivityResultListener> = (activity as? ARequestActivity)?.getOnActivityResultListeners() ?: listOf()
    override fun getOnBackPressedListeners(): List<IOnBackPressedListener> = (activity as? ARequestActivity)?.getOnBackPressedListeners() ?: listOf()
    override fun getOnRequestPermissionsResultListeners(): List<IOnRequestPermissionsResultListener> =
        (activity as? ARequestActivity)?.getOnRequestPermissionsResultListeners() ?: listOf()

    override fun removeListener(l: IOnActivityResultListener): Boolean = (activity as? ARequestActivity)?.removeListener(l) ?: false
    override fun removeListener(l: IOnBackPressedListener): Boolean = (activity as? ARequestActivity)?.removeListener(l) ?: false
    override fun removeListener(l: IOnRequestPermissionsResultListener): Boolean = (activity as? ARequestActivity)?.removeListener(l) ?: false

    override fun clearOnActivityResultListeners() { (activity as? ARequestActivity)?.clearOnActivityResultListeners() }
    override fun clearOnBackPressedListeners() { (activity as? ARequestActivity)?.clearOnBackPressedListeners() }
    override fun clearOnRequestPermissionsResultListeners() { (activity as? ARequestActivity)?.clearOnRequestPermissionsResultListeners() }

    /**
     * The Float result comes from ARequestActivity; without such a host it is 0f.
     */
    override fun checkPermissions(permissions: Array<String>): Float = (activity as? ARequestActivity)?.checkPermissions(permissions) ?: 0f
    override fun checkPermissions(permissions: IntArray): Float = (activity as? ARequestActivity)?.checkPermissions(permissions) ?: 0f

    @JvmOverloads
    fun add(
        fragment: Fragment,
        backStack: Boolean = false,
        tag: String? = null,
        animation: ABaseActivity.Animation? = null
    ) {
        // Without a child container, the host activity does the transaction and its stack handling
        // applies.
        if (containerId == 0) {
            getBaseActivity().add(fragment, backStack, tag, animation)
        } else {
            // The container is shown again because onBackPressed sets it to GONE when the child
            // back stack empties.
            visible(view?.findViewById(containerId),true)
            // Adding without back stack first clears the child stack. popBackStack is asynchronous
            // and each call queues one pop, so a count of 3 queues 3 pops that run before this
            // transaction commits.
            if (!backStack) {
                for (i in 0 until childFragmentManager.backStackEntryCount) {
                    childFragmentManager.popBackStack()
                }
            }
            val ft = childFragmentManager.beginTransaction().add(containerId, fragment, tag)
            animation?.let { ABaseActivity.applyAnimation(ft, it) }
            if (backStack) {
                // The back stack name is the class's toString, for example "class a.b.MyFragment".
                ft.addToBackStack(fragment::class.java.toString())
            }
            ft.commit()
        }
    }

    @JvmOverloads
    fun replace(
        fragment: Fragment,
        backStack: Boolean = false,
        tag: String? = null,
        animation: ABaseActivity.Animation? = null
    ){
        // Same flow as add, but the transaction replaces whatever fragments sit in containerId.
        if (containerId == 0) {
            getBaseActivity().replace(fragment, backStack, tag, animation)
        } else {
            visible(view?.findViewById(containerId),true)
            if (!backStack) {
                for (i in 0 until childFragmentManager.backStackEntryCount) {
                    childFragmentManager.popBackStack()
                }
            }
            val ft = childFragmentManager.beginTransaction().replace(containerId, fragment, tag)
            animation?.let { ABaseActivity.applyAnimation(ft, it) }
            if (backStack) {
                ft.addToBackStack(fragment::class.java.toString())
            }
            ft.commit()
        }
    }

    /**
     * Consumes the back press only while the child back stack has entries. Otherwise it returns
     * false so the caller can handle it.
     */
    override fun onBackPressed(): Boolean {
        val backStackEntryCount = childFragmentManager.backStackEntryCount
        // The count is read before the pop because the pop runs later. When the count was 1, the
        // stack becomes empty and a child container is hidden; a count of 2 leaves it visible.
        if (backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            (backStackEntryCount - 1).let { if (it == 0 && containerId != 0) { visible(view?.findViewById(containerId), false) } }
            return true
        }
        return false
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden container takes no layout space; a null view is
     * ignored.
     */
    fun visible(view: View?, state: Boolean) {
        view?.visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * Synchronized on the fragment instance so concurrent calls cannot both replace the toast
     * field. It returns silently when the fragment has no context.
     */
    @Synchronized fun toast(message: String) {
        val context = this.context ?: return

        // The field is cleared before cancel, so the field never points at a cancelled toast.
        toast?.let {
            toast = null
            it.cancel()
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG).apply {
            show()
        }
    }

    /**
     * Resolves the string resource and shows it; does nothing when detached.
     */
    fun toast(messageId: Int) {
        context?.let { ctx -> toast(ctx.getString(messageId)) }
    }

    /**
     * Formats the resource string with args, as getString(id, args) does, then shows it.
     */
    fun toast(messageId: Int, vararg args: Any?) {
        context?.let { ctx -> toast(ctx.getString(messageId, *args)) }
    }

    companion object {
        // Used when the fragment is not hosted by an ABaseActivity; every call is a no-op
        private val stubBaseActivity =
            object : IBaseActivity{
                override fun toast(message: String) {}
                override fun toast(messageId: Int) {}
                override fun toast(messageId: Int, vararg args: Any?) {}
                // Every add and replace variant returns false, so callers checking the result can
                // tell that no transaction happened.
                override fun add(fragment: Fragment): Boolean = false
                override fun add(fragment: Fragment, tag: String?): Boolean = false
                override fun add(
                    fragment: Fragment,
                    tag: String?,
                    animation: ABaseActivity.Animation?
                ): Boolean = false
                override fun add(fragment: Fragment, backStack: Boolean): Boolean = false
                override fun add(
                    fragment: Fragment,
                    backStack: Boolean,
                    animation: ABaseActivity.Animation?
                ): Boolean = false
                override fun add(
                    fragment: Fragment,
                    backStack: Boolean,
                    tag: String?
                ): Boolean = false
                override fun add(
                    fragment: Fragment,
                    backStack: Boolean,
                    tag: String?,
                    animation: ABaseActivity.Animation?
                ): Boolean = false
                override fun replace(fragment: Fragment): Boolean = false
                override fun replace(fragment: Fragment, tag: String?): Boolean = false
                override fun replace(
                    fragment: Fragment,
                    tag: String?,
                    animation: ABaseActivity.Animation?
                ): Boolean = false
                override fun replace(fragment: Fragment, backStack: Boolean): Boolean = false
                override fun replace(
                    fragment: Fragment,
                    backStack: Boolean,
                    animation: ABaseActivity.Animation?
                ): Boolean = false
                override fun replace(
                    fragment: Fragment,
                    backStack: Boolean,
                    tag: String?
                ): Boolean = false
                override fun replace(
                    fragment: Fragment,
                    backStack: Boolean,
                    tag: String?,
                    animation: ABaseActivity.Animation?
                ): Boolean = false

                override fun setToolbarTitle(titleId: Int) {}
                override fun setToolbarTitle(title: String) {}
                override fun showBackArrow(state: Boolean) {}
                override fun showActionBar(state: Boolean) {}
            }
    }

}
