/*
 * Loads and shows interstitial and rewarded ads through the Google Mobile Ads SDK. init starts the
 * SDK once and, when it finishes, preloads one ad of each kind into a field. Each show method uses
 * the cached ad if there is one, drops it and starts the next load, or else loads an ad on demand
 * and reports through the caller's callback. A per-kind atomic load state turns a load request
 * made while another is in flight into an immediate null.
 */
package soft.eac.hollywoodvibes

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import soft.eac.hollywoodvibes.app.App

class GameAdMob(private val context: Context) {
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null
    private val isInitialized = AtomicBoolean()
    /**
     * Starts at 0 and then holds INIT_ERROR, INIT_PROCESSING or INIT_SUCCESS; only INIT_PROCESSING
     * blocks a new load.
     */
    private val initInterstitialState = AtomicInteger()
    private val initRewardedState = AtomicInteger()

    private fun loadInterstitial(tryCount: Int = MAX_TRY_COUNT, call: ((InterstitialAd?) -> Unit)? = null) {
        synchronized(this) {
            // If a load is already in flight, this caller gets null at once instead of waiting.
            // With the default MAX_TRY_COUNT (3), three failed loads bring tryCount to 0 and call
            // gets null.
            if (tryCount < 1 || initInterstitialState.get() == INIT_PROCESSING) {
                call?.invoke(null)
                return
            }
            initInterstitialState.set(INIT_PROCESSING)

            val adRequest = AdRequest.Builder().build()
            // The lock covers only the state check and set; the callbacks below run when the SDK
            // finishes loading.
            InterstitialAd.load(context, unitId, adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Leaving INIT_PROCESSING first is what lets the retry get past the
                        // in-flight check.
                        initInterstitialState.set(INIT_ERROR)
                        // Retry with one attempt fewer
                        loadInterstitial(tryCount - 1, call)
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        initInterstitialState.set(INIT_SUCCESS)
                        // The ad is cached even when a callback is given; the show paths clear the
                        // field once they show it.
                        interstitialAd = ad
                        call?.invoke(ad)
                    }
                },
            )
        }
    }

    private fun loadRewarded(tryCount: Int = MAX_TRY_COUNT, call: ((RewardedAd?) -> Unit)? = null) {
        synchronized(this) {
            // Same guards as loadInterstitial: null when attempts are used up or a rewarded load
            // is already running.
            if (tryCount < 1 || initRewardedState.get() == INIT_PROCESSING) {
                call?.invoke(null)
                return
            }
            initRewardedState.set(INIT_PROCESSING)

            val adRequest = AdManagerAdRequest.Builder().build()
            RewardedAd.load(context, rewardId, adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        initRewardedState.set(INIT_ERROR)
                        // Retry with one attempt fewer
                        loadRewarded(tryCount - 1, call)
                    }

                    override fun onAdLoaded(ad: RewardedAd) {
                        initRewardedState.set(INIT_SUCCESS)
                        rewardedAd = ad
                        call?.invoke(ad)
                    }
                },
            )
        }
    }

    private fun log(msg: String) {
        println("GameAdMob => $msg")
    }

    fun init() {
        // Repeat calls return here, so SDK setup and the preloads happen once per instance.
        if (isInitialized.get())
            return

        isInitialized.set(true)
        MobileAds.initialize(context) { initializationStatus ->
            loadInterstitial()
            loadRewarded()

            // Logs the status of each adapter the SDK reports.
            initializationStatus.adapterStatusMap.keys.forEach {
                println("DDLS AdapterStatus[$it]: ${initializationStatus.adapterStatusMap[it]}")
            }
        }
    }

    /**
     * call gets true as soon as an ad is shown, false when none could be loaded.
     */
    fun showInterstitial(activity: Activity, call: (Boolean) -> Unit) {
        interstitialAd?.let {
            it.show(activity)
            // Clearing the field and reloading means the next call finds a fresh ad instead of
            // reshowing this one.
            interstitialAd = null

            call(true)
            loadInterstitial()
            return
        }

        // With no cached ad, one is loaded now and dropped once shown, as above. If the activity
        // is finishing by then, call is never invoked.
        loadInterstitial { ad ->
            if (activity.isFinishing) {
                return@loadInterstitial
            }
            ad?.show(activity)
            if (ad != null) interstitialAd = null
            call(ad != null)
        }
    }

    /**
     * call gets REWARD_STARTED once show is called, REWARD_COMPLETED from the reward listener when
     * the user earns it, or REWARD_ERROR when no ad could be loaded.
     */
    fun showRewarded(activity: Activity, call: (Int) -> Unit) {
        rewardedAd?.let { ad ->
            ad.show(activity) {
                call(REWARD_COMPLETED)
            }
            rewardedAd = null

            loadRewarded()
            call(REWARD_STARTED)
            return
        }

        // On-demand path; if the activity is finishing when the load ends, call is never invoked.
        loadRewarded { ad ->
            if (activity.isFinishing) {
                return@loadRewarded
            }
            ad?.apply {
                show(activity) {
                    call(REWARD_COMPLETED)
                }
                rewardedAd = null
                call(REWARD_STARTED)
            } ?: call(REWARD_ERROR)
        }
    }

    companion object {
        /**
         * Codes passed to showRewarded's callback.
         */
        const val REWARD_ERROR = -1
        const val REWARD_STARTED = 1
        const val REWARD_COMPLETED = 2

        /**
         * Values for the two load-state fields.
         */
        private const val INIT_ERROR = -1
        private const val INIT_PROCESSING = 1
        private const val INIT_SUCCESS = 2

        /**
         * Attempts per load request, counting the first one.
         */
        private const val MAX_TRY_COUNT = 3

        private const val UNIT_ID_TEST = "ca-app-pub-3940256099942544/1033173712"
        private const val UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
        /**
         * Read on every access, so debug builds load the test ids and other builds the other ids.
         */
        private val unitId: String get() = if (App.isDebug) UNIT_ID_TEST else UNIT_ID

        private const val REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917"
        private const val REWARDED_ID = "YOUR_ADMOB_REWARDED_UNIT_ID"
        private val rewardId: String get() = if (App.isDebug) REWARDED_ID_TEST else REWARDED_ID
    }
}
