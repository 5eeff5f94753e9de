/*
 * Drives MainActivity under Robolectric to check the review dialog, how ratings are handled, and
 * the ad step counter kept in App.storage. Helpers open a fresh MainActivity after finishing
 * earlier ones, jump to the hills passage where the dialog appears, and wait on either the looper
 * clock or real time. The three tests cover when tracking starts and how a live subscription stops
 * it, what each rating does, and the seventh-passage ad that makes premium due.
 */
package soft.eac.hollywoodvibes.frames.dialogs

import android.widget.RatingBar
import android.widget.TextView
import com.android.billingclient.api.BillingStandIn
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.android.gms.ads.AdsStandIn
import com.pixplicity.easyprefs.library.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.NewGameEngine
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.idle
import soft.eac.hollywoodvibes.tapLink
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.frames.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class ReviewAndAdsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every opened activity is kept so finishAll can take it through pause, stop and destroy
     * before the next one starts or the test ends.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Returns -1 while no counter is stored.
     */
    private val counter get() = App.storage.getInt("KEY_ADMOB_STEP_TRACKER_COUNTER", -1)

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
        AdsStandIn.reset()
        listOf("KEY_SUBSCRIPTION_CACHE", "KEY_ADMOB_STEP_TRACKER_COUNTER", "KEY_IS_NEED_SHOW_ADMOB")
            .forEach { App.storage.remove(it).apply() }
        App.gameEngine.shouldShowPremium = false
    }

    @After
    fun finishAll() {
        started.forEach { it.pause().stop().destroy() }
        started.clear()
    }

    private fun main(): MainActivity {
        finishAll()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
    }

    private fun tap(activity: MainActivity, label: String) {
        idle(2000)
        tapLink(activity, label)
    }

    private fun hills(): MainActivity = main().also { tap(it, "Look up at the hills.") }

    private fun review(): ReviewDialog {
        // review relies on the new MainActivity opening at this stored passage and showing the
        // dialog within two seconds; the cast throws if the latest dialog is of another kind.
        Prefs.putString(NewGameEngine.CURRENT_PASSAGE_KEY, "hills_view")
        main()
        idle(2000)
        return ShadowDialog.getLatestDialog() as ReviewDialog
    }

    /**
     * Sleeps in real 50 ms steps and runs due looper work after each, until done holds or ms of
     * wall time pass. This serves delays that follow the real clock rather than Robolectric's
     * looper clock.
     */
    private fun waitReal(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(50)
            idle()
        } while (!done() && System.currentTimeMillis() < end)
    }

    private fun logged(text: String) = ShadowLog.getLogs().filter { it.msg.contains(text) }.map { it.msg }

    @Test
    fun rateOpensReviewOnceAndStartsAdTrackingUnlessSubscribed() {
        hills()
        idle(1000)
        assertTrue(ShadowDialog.getLatestDialog() is ReviewDialog)
        assertEquals("0", App.newGameEngine.rate.value)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is ReviewDialog })
        assertEquals(-1, counter)
        // Tracking starts only after the dialog: the counter is still absent 1 s after the tap and
        // is set 4.1 s later.
        idle(4100)
        assertTrue(counter >= 0)

        // A subscription cache a day in the future stops tracking, so the counter stays absent
        // after the same wait.
        App.storage.put("KEY_SUBSCRIPTION_CACHE", System.currentTimeMillis() + 86_400_000L)
            .remove("KEY_ADMOB_STEP_TRACKER_COUNTER").apply()
        assertTrue(review().isShowing)
        idle(4100)
        assertEquals(-1, counter)
    }

    @Test
    fun ratingIsLoggedThenReviewOrThanksAndCloses() {
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        val low = review()
        // Only the last of two quick ratings is answered.
        low.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        low.findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        assertEquals(app.getString(R.string.thank_you_for_your_feedback), low.findViewById<TextView>(R.id.displayTextView).text)
        // After 2 s the dialog is still up, and it closes within the next 3 s.
        waitReal(2000)
        assertTrue(low.isShowing)
        waitReal(3000) { !low.isShowing }
        assertFalse(low.isShowing)

        val high = review()
        high.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        assertTrue(logged("requestInAppReview").isEmpty())
        waitReal(4000) { !high.isShowing && logged("requestInAppReview").isNotEmpty() }
        assertFalse(high.isShowing)
        assertEquals(1, logged("requestInAppReview").size)
        // Three ratings give three Rate App events; the second and third carry the values 2 and 4.
        val events = logged("Created app event").filter { it.contains("\"Rate App\"") }
        assertEquals(events.toString(), 3, events.size)
        assertTrue(events[1].contains("\"rating\":\"2.0\""))
        assertTrue(events[2].contains("\"rating\":\"4.0\""))
    }

    @Test
    fun everySeventhPassageShowsAnAdAndMakesPremiumDue() {
        val activity = hills()
        idle(4100)
        listOf("Continue", "Find a place to live.", "A tiny apartment.", "Go home.", "Continue", "Continue")
            .forEach { tap(activity, it) }
        // Once tracking has started, the counter counts passages: six taps give 6, and premium is
        // not yet due.
        assertEquals(6, counter)
        assertFalse(App.gameEngine.shouldShowPremium)
        tap(activity, "Go to the party.")
        assertEquals(7, counter)
        // Because the default is true, this passes only if the stored flag exists and is false
        // after the seventh passage.
        assertFalse(App.storage.getBoolean("KEY_IS_NEED_SHOW_ADMOB", true))
        assertTrue(App.gameEngine.shouldShowPremium)
    }
}
