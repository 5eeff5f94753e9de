/*
 * Lets the user pick the weekly or annual plan and buy it through the app's billing wrapper.
 * Tapping a plan row highlights it and stores its SKU. The premium button then looks up that SKU's
 * details behind a wait overlay and launches the billing flow. After a successful purchase it
 * reports revenue, records a local subscription of 7 or 365 days, cancels the wait-time worker,
 * rechecks subscriptions and closes the host activity.
 */
package soft.eac.hollywoodvibes.frames.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import com.android.billingclient.api.BillingClient

import java.util.concurrent.atomic.AtomicBoolean

import soft.eac.appmvptemplate.common.visible
import soft.eac.appmvptemplate.views.ABaseFragment
import soft.eac.hollywoodvibes.GameBilling
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.app.safeDouble
import soft.eac.hollywoodvibes.databinding.FragmentSubscriptionBinding
import soft.eac.hollywoodvibes.wokers.WaitTimeExpiredWorker

class SubscriptionFragment : ABaseFragment(FragmentSubscriptionBinding::class.java) {

    private val binding: FragmentSubscriptionBinding
        get() = getViewBinding()

    private var currentSku = ""
    /**
     * Set true when a lookup starts and reset when the lookup returns null or the billing flow
     * reports any result.
     */
    internal val isBuyActive = AtomicBoolean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backIcon.setOnClickListener {
            (activity as SubscriptionActivity).onBackPressed()
        }

        binding.termsTextView.setOnClickListener {
            openUrl("https://www.apps.example/terms")
        }

        binding.privacyTextView.setOnClickListener {
            openUrl("https://www.apps.example/privacy")
        }

        binding.weeklyLayout.setOnClickListener {
            onSubSelected(WEEKLY_SUB)
        }

        binding.annualLayout.setOnClickListener {
            onSubSelected(ANNUAL_SUB)
        }

        binding.premiumButton.setOnClickListener {
            buySubscribe(currentSku)
        }
    }

    private fun buySubscribe(sku: String) {
        // currentSku stays empty until a plan row is tapped, so pressing the button first only
        // shows a prompt.
        if (sku.isEmpty()) {
            toast("Please select a plan to continue!.")
            return
        }

        wait(true)
        isBuyActive.set(true)

        App.gameBilling.getSubscribeDetails(sku) { details ->
            wait(false)

            // A null result means the details could not be loaded, so no billing flow is started.
            if (details == null) {
                isBuyActive.set(false)
                toast("The purchase failed.\nPlease try again or later.")

                return@getSubscribeDetails
            }

            // If the fragment has detached during the lookup, activity is null and nothing more
            // happens.
            activity?.let {

                App.gameBilling.launchBillingFlow(it, details) { result, purchases ->
                    isBuyActive.set(false)

                    // Only an OK response goes on, so a cancelled or failed flow just ends the
                    // active state.
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Each subscription the query returns is reported with the SKU and parsed
                        // price of the plan just bought.
                        App.gameBilling.querySubscriptions { subscriptions ->
                            subscriptions.forEach { purchase ->
                                App.statistics.revenue(
                                    details.sku,
                                    details.price.safeDouble(),
                                    3,
                                    purchase.originalJson,
                                    purchase.signature
                                )
                            }
                        }

                        // The bought SKU sets the local length: 7 days for weekly and 365 for
                        // annual. Any other SKU records neither.
                        when (details.sku) {
                            GameBilling.SUBSCRIPTION_WEEKLY -> {
                                App.statistics.event("Purchased Weekly")
                                App.gameBilling.createSubscriptionOnDays(7)
                            }
                            GameBilling.SUBSCRIPTION_ANNUAL -> {
                                App.statistics.event("Purchased Annual")
                                App.gameBilling.createSubscriptionOnDays(365)
                            }
                        }

                        WaitTimeExpiredWorker.cancel(App.instance)
                        App.gameBilling.checkSubscriptions()

                        onCompleteTimeout()
                    }
                }
            }
        }
    }

    /**
     * Needs the fragment to be attached to a SubscriptionActivity, because the cast fails
     * otherwise.
     */
    internal fun onCompleteTimeout() {
        (activity as SubscriptionActivity).finish()
    }

    private fun onSubSelected(selected: Int) {
        // Each plan swaps the selected background onto its own row and the unselected one onto the
        // other, so only one row looks chosen. Any other code changes nothing.
        when (selected) {
            WEEKLY_SUB -> {
                binding.weeklyDisplay.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.selected_sub_background)
                binding.annualDisplay.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.unselected_sub_background)

                currentSku = GameBilling.SUBSCRIPTION_WEEKLY
            }
            ANNUAL_SUB -> {
                binding.annualDisplay.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.selected_sub_background)

                binding.weeklyDisplay.background =
                    AppCompatResources.getDrawable(requireContext(), R.drawable.unselected_sub_background)

                currentSku = GameBilling.SUBSCRIPTION_ANNUAL
            }
        }
    }

    private fun openUrl(url: String) {
        // Failures such as no app handling the view intent are printed and swallowed instead of
        // crashing the screen.
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun wait(state: Boolean) {
        // Posting to the view lets callbacks call this from any thread, because the visibility
        // change runs on the UI thread.
        binding.llWait.post {
            binding.llWait.visible(state)
        }
    }

    companion object {
        /**
         * Selection codes for onSubSelected. They are separate from the billing SKUs kept in
         * currentSku.
         */
        const val WEEKLY_SUB = 0
        const val ANNUAL_SUB = 1
    }
}
