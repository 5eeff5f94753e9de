/*
 * Lets a hosted screen drive its activity. ABaseActivity implements it and sends every add and
 * replace overload into one commit, whose missing arguments default to no back stack, no tag and
 * no animation.
 */
package soft.eac.appmvptemplate.views

import androidx.fragment.app.Fragment

/**
 * What a fragment asks of its hosting activity: toasts, fragments into the activity's container
 * and the toolbar. add and replace return false when nothing was done.
 */
interface IBaseActivity {
    /**
     * In ABaseActivity each toast cancels the one still shown; the id forms resolve the string
     * first, and the vararg form formats it with args.
     */
    fun toast(message: String)
    fun toast(messageId: Int)
    fun toast(messageId: Int, vararg args: Any?)

    fun add(fragment: Fragment): Boolean
    fun add(fragment: Fragment, tag: String?): Boolean
    fun add(fragment: Fragment, tag: String?, animation: ABaseActivity.Animation?): Boolean
    /**
     * With backStack false, ABaseActivity pops every back stack entry before committing.
     */
    fun add(fragment: Fragment, backStack: Boolean): Boolean
    fun add(fragment: Fragment, backStack: Boolean, animation: ABaseActivity.Animation?): Boolean
    fun add(fragment: Fragment, backStack: Boolean, tag: String?): Boolean
    fun add(fragment: Fragment, backStack: Boolean, tag: String?, animation: ABaseActivity.Animation?): Boolean

    fun replace(fragment: Fragment): Boolean
    fun replace(fragment: Fragment, tag: String?): Boolean
    fun replace(fragment: Fragment, tag: String?, animation: ABaseActivity.Animation?): Boolean
    fun replace(fragment: Fragment, backStack: Boolean): Boolean
    fun replace(fragment: Fragment, backStack: Boolean, animation: ABaseActivity.Animation?): Boolean
    fun replace(fragment: Fragment, backStack: Boolean, tag: String?): Boolean
    fun replace(fragment: Fragment, backStack: Boolean, tag: String?, animation: ABaseActivity.Animation?): Boolean

    fun setToolbarTitle(titleId: Int)
    fun setToolbarTitle(title: String)
    /**
     * Both do nothing when the activity has no action bar.
     */
    fun showBackArrow(state: Boolean)
    fun showActionBar(state: Boolean)
}
