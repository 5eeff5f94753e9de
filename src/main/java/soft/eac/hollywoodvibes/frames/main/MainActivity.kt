/*
 * Shows the main screen and can put a timed wait screen in front of it. The game engine keeps a
 * timeout deadline. checkTimeoutExpired turns the time left into a WaitFragment countdown, or
 * clears the deadline once it has passed. initTimerConfig starts a new 45-minute deadline for
 * users without a subscription. onStart puts the lazily created main fragment back in the
 * container each time, and onResume opens the subscription screen when the engine flags it.
 */
package soft.eac.hollywoodvibes.frames.main

import android.content.Context
import android.content.Intent

import java.util.Date

import soft.eac.appmvptemplate.views.ABaseActivity
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.common.IWaitHost
import soft.eac.hollywoodvibes.databinding.ActivityMainBinding
import soft.eac.hollywoodvibes.frames.subscription.SubscriptionActivity
import soft.eac.hollywoodvibes.frames.wait.WaitFragment

class MainActivity : ABaseActivity(ActivityMainBinding::class.java, R.id.flContainer), IWaitHost {

    private val binding: ActivityMainBinding
        get() = viewBinding as ActivityMainBinding

    private val mainFragment by lazy {
        MainFragment()
    }

    /**
     * return true when never need wait timeout screen or expired
     */
    fun checkTimeoutExpired(): Boolean {
        var result = true
        if (App.gameEngine.hasTimeout()) {
            // Milliseconds become whole seconds by integer division: 1500 ms left gives 1, and 999
            // ms gives 0, which counts as expired.
            val time = (App.gameEngine.getRestTimeout(Date())/1000).toInt()
            if (time > 0) {
                result = false
                replace(WaitFragment.create(time))
            } else {
                App.gameEngine.removeTimeout()
            }
        }
        return result
    }

    fun initTimerConfig(timeout: Int) {
        if (timeout != 0 && !App.gameBilling.hasSubscription()) {

            // The deadline is now plus 45 × 60000 ms, and the wait screen gets the same span as
            // 2700 seconds. A zero timeout or an active subscription skips both.
            App.gameEngine.startTimeout(Date(Date().time + 45 * 60000))
            replace(WaitFragment.create(45 * 60))
        }
    }

    override fun wait(state: Boolean) {

    }

    override fun onStart() {
        super.onStart()
        showMainFragment()
    }

    // Back from an ad: the premium offer it made due is shown once.
    override fun onResume() {
        super.onResume()
        if (App.gameEngine.shouldShowPremium()) {
            App.gameEngine.shouldShowPremium = false
            SubscriptionActivity.show(this)
        }
    }

    fun showMainFragment() {
        replace(mainFragment)
    }

    companion object {
        /**
         * NEW_TASK together with CLEAR_TASK starts this activity in a fresh task with an empty
         * back stack, and it can be launched from a non-activity context.
         */
        fun intent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        }

        fun show(context: Context) {
            context.startActivity(intent(context))
        }
    }
}
