/*
 * Robolectric tests for SubscriptionActivity and for the offer shown after an interstitial ad.
 * They cover plan selection, the failure toast, a completed purchase caching the expiry and
 * cancelling the wait reminder, and the back and legal links. setUp clears the cached subscription
 * expiry, runs checkSubscriptions, turns shouldShowPremium off and idles, so every test starts
 * without a subscription. cachedDays() turns the stored expiry into days from now, so purchases
 * are checked by their length.
 */
package soft.eac.hollywoodvibes.frames.subscription

import android.content.Intent
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.billingclient.api.BillingStandIn
import com.google.android.gms.ads.AdsStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.idle
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.frames.main.MainActivity
import soft.eac.hollywoodvibes.wokers.WaitTimeExpiredWorker

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 86_400_000L

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
        AdsStandIn.reset()
        App.storage.remove("KEY_SUBSCRIPTION_CACHE").apply()
        App.gameBilling.checkSubscriptions()
        App.gameEngine.shouldShowPremium = false
        idle()
    }

    private fun screen(): SubscriptionActivity =
        Robolectric.buildActivity(SubscriptionActivity::class.java, Intent(app, SubscriptionActivity::class.java)).setup().get()

    private fun tap(activity: SubscriptionActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The stored expiry minus now, in days. A weekly plan bought just now gives about 7.0.
     */
    private fun cachedDays() = (App.storage.getLong("KEY_SUBSCRIPTION_CACHE", 0) - System.currentTimeMillis()) / day.toDouble()

    private fun createdFrom(activity: SubscriptionActivity, id: Int) =
        shadowOf(activity.findViewById<View>(id).background).createdFromResId

    @Test
    fun offerOpensOnceAfterAdWithoutSubscription() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(1000)
        val started = shadowOf(app)
        started.clearNextStartedActivities()
        // After an interstitial ad, the next resume opens the offer, and a later resume opens
        // nothing more.
        App.newGameEngine.showInterstitialAd(main.get())
        idle()
        main.pause().resume()
        assertEquals(SubscriptionActivity::class.java.name, started.nextStartedActivity.component!!.className)
        main.pause().resume()
        assertNull(started.nextStartedActivity)

        // With an expiry cached one day ahead, the same ad and resume start no offer.
        App.storage.put("KEY_SUBSCRIPTION_CACHE", System.currentTimeMillis() + day).apply()
        App.newGameEngine.showInterstitialAd(main.get())
        idle()
        main.pause().resume()
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun planIsMarkedAndNeededAndFailureToasts() {
        val activity = screen()
        // Buying without a plan selected only shows a toast.
        tap(activity, R.id.premiumButton)
        assertEquals("Please select a plan to continue!.", ShadowToast.getTextOfLatestToast())
        // The tapped plan gets the selected background and the other plan the unselected one.
        tap(activity, R.id.weeklyLayout)
        assertEquals(R.drawable.selected_sub_background, createdFrom(activity, R.id.weeklyDisplay))
        assertEquals(R.drawable.unselected_sub_background, createdFrom(activity, R.id.annualDisplay))
        tap(activity, R.id.annualLayout)
        assertEquals(R.drawable.unselected_sub_background, createdFrom(activity, R.id.weeklyDisplay))
        assertEquals(R.drawable.selected_sub_background, createdFrom(activity, R.id.annualDisplay))

        // With the billing service unavailable, the purchase ends in the failure toast and the
        // screen stays open.
        BillingStandIn.setServiceAvailable(false)
        tap(activity, R.id.premiumButton)
        assertEquals("The purchase failed.\nPlease try again or later.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun completedPurchaseCachesDaysCancelsReminderAndCloses() {
        // Schedules the WAIT_TIME_EXPIRED work 60,000 ms out, so the purchase below can be seen
        // cancelling it.
        WaitTimeExpiredWorker.start(app, 60_000)
        val weekly = screen()
        tap(weekly, R.id.weeklyLayout)
        // Until flows complete, a tap neither closes the screen nor creates a subscription.
        tap(weekly, R.id.premiumButton)
        assertFalse(weekly.isFinishing)
        assertFalse(App.gameBilling.hasSubscription())

        BillingStandIn.setFlowsComplete(true)
        tap(weekly, R.id.premiumButton)
        assertTrue(weekly.isFinishing)
        assertTrue(App.gameBilling.hasSubscription())
        // Within 0.1 day of 7 days from now.
        assertEquals(7.0, cachedDays(), 0.1)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("WAIT_TIME_EXPIRED").get()
        assertEquals(WorkInfo.State.CANCELLED, work.single().state)

        val annual = screen()
        tap(annual, R.id.annualLayout)
        tap(annual, R.id.premiumButton)
        assertTrue(annual.isFinishing)
        assertEquals(365.0, cachedDays(), 0.1)
    }

    @Test
    fun backClosesAndLinksOpenBrowser() {
        val activity = screen()
        // Each link must start ACTION_VIEW with a URL ending in /terms or /privacy.
        mapOf(R.id.termsTextView to "terms", R.id.privacyTextView to "privacy").forEach { (id, page) ->
            tap(activity, id)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString, intent.dataString!!.endsWith("/$page"))
        }
        tap(activity, R.id.backIcon)
        assertTrue(activity.isFinishing)
    }
}
