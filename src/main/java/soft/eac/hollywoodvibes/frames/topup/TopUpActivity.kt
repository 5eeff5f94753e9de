package soft.eac.hollywoodvibes.frames.topup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import soft.eac.appmvptemplate.views.ABaseActivity
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.databinding.ActivitySubscriptionBinding

/**
 * Hosts TopUpFragment in the plain one-container layout that SubscriptionActivity uses.
 */
class TopUpActivity : ABaseActivity(ActivitySubscriptionBinding::class.java, R.id.fragmentContainer) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null)
            replace(TopUpFragment.create(intent.getBooleanExtra(EXTRA_FORCE_MODE, false)))
    }

    companion object {
        private const val EXTRA_FORCE_MODE = "EXTRA_FORCE_MODE"

        /**
         * Force mode shows the not-enough-money notice. A context that is no activity (a view's
         * wrapped context, the application) needs a new task.
         */
        fun show(context: Context, isForceMode: Boolean = false) {
            context.startActivity(Intent(context, TopUpActivity::class.java).apply {
                putExtra(EXTRA_FORCE_MODE, isForceMode)
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
