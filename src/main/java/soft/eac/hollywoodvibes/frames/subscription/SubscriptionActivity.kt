/*
 * Hosts the subscription offer. show starts it from any context, and onCreate places a new
 * SubscriptionFragment in its fragment container.
 */
package soft.eac.hollywoodvibes.frames.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle

import soft.eac.appmvptemplate.views.ABaseActivity
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.databinding.ActivitySubscriptionBinding

class SubscriptionActivity : ABaseActivity(ActivitySubscriptionBinding::class.java, R.id.fragmentContainer) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        replace(SubscriptionFragment())
    }

    companion object {
        fun show(context: Context) {
            context.startActivity(Intent(context, SubscriptionActivity::class.java))
        }
    }
}
