/*
 * Counts down from the seconds given in create() and, when the count reaches zero, stores the
 * current link's passage and returns to the main screen. Ticks run on a shared main-thread
 * Handler: onStart resumes from the saved seconds and onStop cancels the pending tick, so the
 * countdown only advances while the screen is started. The wait can also end early through a
 * subscription purchase, or after watching enough rewarded ads. The number of ads still needed is
 * kept per link in the companion object. Both early paths finish through onCompleteTimeout, which
 * stops further ticks before switching screens.
 */
package soft.eac.hollywoodvibes.frames.wait

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.android.billingclient.api.BillingClient
import com.pixplicity.easyprefs.library.Prefs

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import soft.eac.appmvptemplate.common.visible
import soft.eac.appmvptemplate.views.ABaseFragment
import soft.eac.hollywoodvibes.GameAdMob
import soft.eac.hollywoodvibes.GameBilling
import soft.eac.hollywoodvibes.NewGameEngine
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.app.safeDouble
import soft.eac.hollywoodvibes.app.statistics.Statistics
import soft.eac.hollywoodvibes.data.Link
import soft.eac.hollywoodvibes.databinding.FragmentWaitBinding
import soft.eac.hollywoodvibes.frames.main.MainActivity
import soft.eac.hollywoodvibes.wokers.WaitTimeExpiredWorker

class WaitFragment : ABaseFragment(FragmentWaitBinding::class.java) {

    /**
     * Delay between ticks. onCompleteTimeout sets it to -1, and checkTimeout then stops scheduling
     * new ticks.
     */
    private var tickTimeout = 1000L  //in millisecond

    private val binding: FragmentWaitBinding get() = getViewBinding()

    private val isStarted = AtomicBoolean()
    /**
     * True from the start of a purchase until the billing result arrives. While it is set, back
     * presses are swallowed.
     */
    internal val isBuyActive = AtomicBoolean()

    // Starts at the given timeout and keeps the seconds left while the screen is stopped.
    private val restTimeout by lazy { AtomicInteger(secondsTimeout) }

    /**
     * Each tick counts down from the stored value rather than a captured one, so a countdown
     * resumed in onStart continues from where onStop left it.
     */
    private val tick = Runnable { checkTimeout(restTimeout.get() - 1) }

    companion object {

        private const val ARG_LINK = "ARG_LINK"
        private const val ARG_REST_SECONDS_TIMEOUT = "ARG_REST_SECONDS_TIMEOUT"
        private const val DEFAULT_ADS_SHOW_COUNT = 5
        /**
         * Companion-level, so the ads-left count survives this fragment being recreated but not
         * the process ending. Only one link's count is held at a time.
         */
        private var adShowCounter: Pair<String, Int>? = null

        fun create(restSecondsTimeout: Int): WaitFragment = WaitFragment()
            .apply {
                arguments = Bundle()
                    .apply {
                    putInt(ARG_REST_SECONDS_TIMEOUT, restSecondsTimeout)
                }
            }


        /**
         * Shared by all instances. onStop removes only this instance's tick Runnable.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Returns the stored count only if it belongs to the same id, else the default. With ("a",
         * 2) stored, "a" gives 2 and "b" gives 5.
         */
        internal fun getAdCounter(id: String): Int {

            val counter = adShowCounter.let {
                if (it?.first == id) it else null
            } ?: Pair(id, DEFAULT_ADS_SHOW_COUNT)

            return counter.second
        }

        internal fun setAdCounter(id: String, value: Int) {
            adShowCounter = Pair(id, value)
        }
    }

    private val link: Link?
        get() = App.newGameEngine.motionLink

    private var adCounter = 0

    /**
     * Is 0 when there are no arguments or the key is missing, and 0 makes the first onStart
     * complete at once.
     */
    private val secondsTimeout: Int
        get() = arguments?.getInt(ARG_REST_SECONDS_TIMEOUT) ?: 0


    /**
     * Called from the countdown, a completed ad sequence and a successful purchase.
     */
    internal fun onCompleteTimeout() {

        tickTimeout = -1

        // Posting to the root view runs the screen switch on the UI thread, after the current
        // callback returns.
        binding.root.post {

            App.gameEngine.removeTimeout()

            // Stores the part of the link name after the first "|". For example, "a|b" stores "b",
            // and a name without "|" is stored whole.
            Prefs.putString(NewGameEngine.CURRENT_PASSAGE_KEY, link!!.name.substringAfter("|"))

            (activity as? MainActivity)?.showMainFragment()
        }
    }

    /**
     * Ignored while stopped, so a tick already running when onStop fires cannot restart the chain.
     * From 3 the screen shows 3, 2 and 1 one second apart, then completes on 0.
     */
    private fun checkTimeout(restTimeout: Int) {

        if (!isStarted.get())
            return

        this.restTimeout.set(restTimeout)

        setSeconds(restTimeout)

        if (restTimeout < 1) {
            onCompleteTimeout()
        } else
            if (tickTimeout > 0L)
                handler.postDelayed(tick, tickTimeout)
    }

    /**
     * Consumes back while a purchase is in flight, so the screen cannot be left mid-flow.
     */
    override fun onBackPressed(): Boolean {

        if (isBuyActive.get()) {

            toast("Please wait until the purchase is complete")

            return true
        }

        return super.onBackPressed()
    }

    /**
     * Shows the saved value again and schedules the next decrement one second later.
     */
    override fun onStart() {
        super.onStart()

        isStarted.set(true)

        checkTimeout(restTimeout.get())
    }

    override fun onStop() {

        isStarted.set(false)
        handler.removeCallbacks(tick)

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.llWeekly.isSelected = true

        binding.ivNotify.setOnClickListener { v ->

            val seconds = restTimeout.get() - 20

            // Schedules the reminder 20 seconds before the end, but only when more than 25 seconds
            // remain. For 100 seconds left, the worker starts after 80 000 ms.
            if (seconds > 5) {
                WaitTimeExpiredWorker.start(App.instance, seconds * 1000L)
                AlertDialog.Builder(v.context, R.style.Dialog)
                    .setMessage("We'll remind you as time runs out")
                    .setPositiveButton("Ok") { _, _ -> }
                    .create()
                    .show()
            }
        }

        binding.llWeekly.setOnClickListener {
            binding.llWeekly.isSelected = true
            binding.llAnnual.isSelected = false
        }

        binding.llAnnual.setOnClickListener {
            binding.llWeekly.isSelected = false
            binding.llAnnual.isSelected = true
        }

        // Weekly is preselected in onViewCreated, and the two click listeners always select
        // exactly one plan.
        binding.btnAction.setOnClickListener { _ ->
            when {
                binding.llWeekly.isSelected ->  buySubscribe(GameBilling.SUBSCRIPTION_WEEKLY)
                binding.llAnnual.isSelected ->  buySubscribe(GameBilling.SUBSCRIPTION_ANNUAL)
                else                        ->  toast("Select the subscription you want")
            }
        }

        // Ad skipping is wired only when a current link exists. Its id is the link's link value,
        // or its name when that is null.
        link?.let { link ->

            val id = (link.link ?: link.name)

            adCounter = getAdCounter(id)
                .also {
                    setAdCounter(it)
                }

            binding.btnSkipTimer.setOnClickListener { _ ->

                activity?.let { activity ->
                    wait(true)
                    // The overlay hides on every ad result, and showPremium runs whatever the
                    // state.
                    App.gameAdMob.showRewarded(activity) { state ->

                        wait(false)

                        App.gameEngine.showPremium()

                        when (state) {
                            GameAdMob.REWARD_ERROR ->  toast("Please try again later")
                            GameAdMob.REWARD_COMPLETED -> {

                                // Reads the companion count again rather than the captured one. A
                                // start of 5 needs five completed ads: 5→4→…→0, and 0 ends the
                                // wait.
                                var value = getAdCounter(id)
                                value--

                                setAdCounter(id, value)
                                setAdCounter(value)

                                if (value == 0)
                                    onCompleteTimeout()
                            }
                        }
                    }
                }
            }
        }

        binding.tvTermsOfUse.setOnClickListener {
            openUrl("https://www.apps.example/terms")
        }

        binding.tvPrivacyPolicy.setOnClickListener {
            openUrl("https://www.apps.example/privacy")
        }

        with( App.statistics ) {
            event("Timer Screen", Statistics.args().apply {
                put("money", App.gameEngine.money)
                put("subscribers", App.gameEngine.subscribers) })
        }
    }

    private fun openUrl(url: String) {
       // Catches start failures, for example when no app can open the URL.
       try {
           context?.let {
               it.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
           }
       } catch (e: Exception) {
           e.printStackTrace()
       }

    }

    /**
     * Fetches product details, runs the billing flow and, on OK, ends the wait.
     */
    private fun buySubscribe(sku: String) {

        wait(true)

        isBuyActive.set(true)

        App.gameBilling.getSubscribeDetails(sku) { details ->

            wait(false)

            // Without details no flow is launched, so the purchase flag and overlay are reset
            // here.
            if (details == null) {

                isBuyActive.set(false)

                toast("The purchase failed.\nPlease try again or later.")

                return@getSubscribeDetails
            }

            activity?.let { activity ->
                App.gameBilling.launchBillingFlow(activity, details) { billingResult, _ ->

                    isBuyActive.set(false)

                    // The flag is cleared before this check, so canceled or failed flows also
                    // re-enable back.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                        // Logs revenue with the chosen plan's sku and price for each purchase that
                        // the query returns.
                        App.gameBilling.querySubscriptions { purchases ->

                            purchases.forEach { purchase ->
                                App.statistics.revenue(details.sku, details.price.safeDouble(), 3, purchase.originalJson, purchase.signature)
                            }
                        }

                        // Records a local subscription lasting 7 or 365 days, depending on the
                        // plan bought.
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

                        // Cancels the pending reminder, since the wait is about to end.
                        WaitTimeExpiredWorker.cancel(App.instance)
                        App.gameBilling.checkSubscriptions()

                        onCompleteTimeout()
                    }
                }
            }
        }
    }

    private fun setSeconds(seconds: Int) {

        // For 3725 seconds this gives 1, 2 and 5, shown as "01:02:05". For 125 seconds it gives
        // "02:05", because the hours field is dropped when it is zero.
        val hours = seconds / 3600
        val min = (seconds - 3600 * hours) / 60
        val sec = (seconds - 3600 * hours - 60 * min)

        // Posted to the view, so the text is set on the UI thread.
        binding.tvTime.post {

            binding.tvTime.text = if (hours > 0) {
                "${
                    if (hours < 10) "0" else ""
                }$hours:${
                    if (min < 10) "0" else ""
                }$min:${
                    if (sec < 10) "0" else ""
                }$sec"
            } else
                "${
                    if (min < 10) "0" else ""
                }$min:${
                    if (sec < 10) "0" else ""
                }$sec"
        }
    }

    /**
     * Updates only the on-screen count. The companion setAdCounter(id, value) keeps the count used
     * across instances.
     */
    private fun setAdCounter(value: Int) {
        adCounter = value
        binding.btnSkipTimer.let {

            it.post {
                // Hides the skip section once no ads remain.
                visible(binding.llSkipTimer, value > 0)
                it.text = it.context.getString(R.string.text_watch_ads_to_skip, value)
            }
        }
    }

    /**
     * Shows or hides the busy overlay through a post to the view.
     */
    private fun wait(state: Boolean) {
        binding.llWait.post {
            visible(binding.llWait, state)
        }
    }
}
