/*
 * The start screen. It wires the play, restore-purchases and contact cards, logs a launch event
 * marked on the first start of this version, and requests install-referrer details. The restore
 * flow uses the pbWait visibility as its busy flag, so a tap during a check only shows a toast.
 * show() opens the screen as the sole activity of a fresh task.
 */
package soft.eac.hollywoodvibes.frames.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import com.android.app.Activity.Viewloge
import com.android.billingclient.api.BillingClient

import soft.eac.appmvptemplate.views.ABaseActivity
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.app.Referrer
import soft.eac.hollywoodvibes.databinding.MenuUiBinding
import soft.eac.hollywoodvibes.frames.main.MainActivity

class LaunchActivity : ABaseActivity(MenuUiBinding::class.java) {

    private val binding: MenuUiBinding
        get() = viewBinding as MenuUiBinding

    private fun checkPurchases() {
        // The progress bar doubles as the in-flight flag, and it is hidden again only inside the
        // delayed result handler.
        if (binding.pbWait.visibility == View.VISIBLE) {
            Toast.makeText(this, "please wait..", Toast.LENGTH_SHORT).show()
            return
        }
        binding.pbWait.visibility = View.VISIBLE
        // Status OK counts as restored and any other value as failure. The result is shown 2000 ms
        // later on the main looper, where the views may be touched.
        App.gameBilling.checkSubscriptions { status: Int ->
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    binding.pbWait.visibility = View.GONE
                    if (status == BillingClient.BillingResponseCode.OK) Toast.makeText(
                        this,
                        "Restored Successfully",
                        Toast.LENGTH_LONG
                    ).show() else Toast.makeText(this, "Failed to Restore", Toast.LENGTH_LONG)
                        .show()
                },
                2000
            )
        }
    }

    private fun checkReferrer() {
        // On null details it retries while the activity is not finishing and
        // Referrer.isRepeatable(code) allows it.
        Referrer.getDetails { details: Referrer.Details?, code: Int ->
            when (details) {
                null -> {
                    if (!isFinishing && Referrer.isRepeatable(code)) checkReferrer()
                }
                else -> println(details)
            }
        }
    }

    /**
     * The stored flag is cleared on the first read, so this returns true only once per install for
     * this key. On the first launch it reads the default true, writes false and logs "App Launched
     * first time".
     */
    private fun isFirstStartOfVersion(): Boolean {
        val isFirstStart = App.storage
            .getBoolean("APPLICATION_START_31", true)
        if (isFirstStart) App.storage
            .put("APPLICATION_START_31", false)
            .apply()
        return isFirstStart
    }

    private fun sendEmail() {
        try {
            // ACTION_SENDTO with a mailto: URI targets email apps, and the catch covers a device
            // with no app to handle it.
            val intent = Intent(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:contact@studio.example"))
                .putExtra(Intent.EXTRA_EMAIL, "contact@studio.example")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The version label is fixed text rather than read from package info.
        binding.tvVersion.text = "0.0.1/31"
        binding.playCard.setOnClickListener {
            MainActivity.show(it.context)
        }
        binding.purchasesCard.setOnClickListener {
            checkPurchases()
        }
        binding.contactUsCard.setOnClickListener {
            sendEmail()
        }
        // This is the single call per onCreate, and because it clears the flag, a second call
        // would return false.
        App.statistics.event(
            "App Launched"
                    + if (isFirstStartOfVersion()) " first time" else ""
        )

        checkReferrer()
        Viewloge.c(this, 58041)
    }

    companion object {
        /**
         * NEW_TASK lets a non-activity context start the screen, and with CLEAR_TASK any existing
         * task is cleared, so it becomes the only activity.
         */
        fun show(context: Context) {
            val intent = Intent(context, LaunchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
