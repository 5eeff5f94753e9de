/*
 * Robolectric tests for the wait screen that MainActivity shows after a link from the "bench"
 * passage. They cover the countdown and its restart, a subscriber skipping the wait, watching five
 * ads to skip, the reminder work and its notification, and subscribing from the wait. setUp clears
 * the stored timeout and subscription expiry and stores "bench" as the current passage, so the
 * first link starts a fresh wait. open() records each controller so tearDown can destroy those
 * still alive. assertStoryGoesOn checks that the wait ends, the timeout is gone and the story
 * moves to wake_up.
 */
package soft.eac.hollywoodvibes.frames.wait

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.google.android.gms.ads.AdsStandIn
import com.pixplicity.easyprefs.library.Prefs
import java.util.Date
import kotlin.concurrent.thread
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.idle
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.frames.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class WaitTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
        AdsStandIn.reset()
        App.storage.remove("KEY_END_TIMEOUT_NAME").apply()
        App.storage.remove("KEY_SUBSCRIPTION_CACHE").apply()
        App.gameBilling.checkSubscriptions()
        idle()
        Prefs.putString("CURRENT_PASSAGE_KEY", "bench")
    }

    /**
     * Controllers from open(). tearDown destroys only those a test has not destroyed.
     */
    private val opened = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun tearDown() = opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /**
     * Each opened activity is recorded for tearDown, then idle(3000) runs before it is returned.
     */
    private fun open(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it; idle(3000) }

    private fun tapLink(activity: MainActivity) {
        activity.findViewById<ViewGroup>(R.id.linksLayout).getChildAt(0).findViewById<View>(R.id.linkTile).performClick()
        idle()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * True while any WaitFragment is attached and visible.
     */
    private fun waiting(activity: MainActivity) =
        activity.supportFragmentManager.fragments.any { it is WaitFragment && it.isVisible }

    private fun assertStoryGoesOn(activity: MainActivity) {
        idle(3000)
        assertFalse(waiting(activity))
        assertFalse(App.gameEngine.hasTimeout())
        assertEquals("wake_up", Prefs.getString("CURRENT_PASSAGE_KEY", ""))
        assertTrue(activity.text(R.id.titleTextView).startsWith("You wake up"))
    }

    private fun reminder(): List<WorkInfo> =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("WAIT_TIME_EXPIRED").get()

    @Test
    fun timerCountsDownResumesAndGoesOn() {
        val first = open()
        tapLink(first.get())
        assertTrue(waiting(first.get()))
        // 45:00 is 2,700,000 ms. The rest-time range allows up to 10 s to pass between starting
        // the wait and reading it.
        assertEquals("45:00", first.get().text(R.id.tvTime))
        assertTrue(App.gameEngine.getRestTimeout(Date()) in 2_690_000L..2_700_000L)
        idle(61_000)
        // 61 s later: 45:00 − 1:01 = 43:59.
        assertEquals("43:59", first.get().text(R.id.tvTime))
        // Stopped and started again, the screen goes on from the time left.
        val fragments = first.get().supportFragmentManager
        val wait = fragments.fragments.single { it is WaitFragment }
        // Capping the fragment at CREATED and then RESUMED stops and restarts it, without
        // recreating the activity.
        fragments.beginTransaction().setMaxLifecycle(wait, Lifecycle.State.CREATED).commitNow()
        fragments.beginTransaction().setMaxLifecycle(wait, Lifecycle.State.RESUMED).commitNow()
        idle(500)
        assertEquals("43:59", first.get().text(R.id.tvTime))
        idle(1000)
        assertEquals("43:58", first.get().text(R.id.tvTime))
        first.pause().stop().destroy()

        // A timeout 150 s ahead is stored before the next open, so the new screen starts at
        // "02:.." and the story goes on once 150 s pass.
        App.gameEngine.startTimeout(Date(Date().time + 150_000))
        val second = open().get()
        assertTrue(waiting(second))
        assertTrue(second.text(R.id.tvTime), second.text(R.id.tvTime).startsWith("02:"))
        idle(150_000)
        assertStoryGoesOn(second)
    }

    @Test
    fun subscriberDoesNotWait() {
        // With a seven-day subscription, the link leads straight on without a wait.
        App.gameBilling.createSubscriptionOnDays(7)
        val activity = open().get()
        tapLink(activity)
        assertStoryGoesOn(activity)
    }

    @Test
    fun fiveAdsSkipTheWaitAndAFailedAdIsRetried() {
        val activity = open().get()
        tapLink(activity)
        // Button text with the number of ads still to watch.
        val skip = { n: Int -> app.getString(R.string.text_watch_ads_to_skip, n) }
        assertEquals(skip(5), activity.text(R.id.btnSkipTimer))
        repeat(2) { activity.click(R.id.btnSkipTimer) }
        assertEquals(skip(3), activity.text(R.id.btnSkipTimer))

        // With no ad fill, these two taps lower the count only from 3 to 2, end with the retry
        // toast, and the wait stays.
        AdsStandIn.setFill(false)
        activity.click(R.id.btnSkipTimer)
        activity.click(R.id.btnSkipTimer)
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast())
        assertEquals(skip(2), activity.text(R.id.btnSkipTimer))
        assertTrue(waiting(activity))

        // Each ad is loaded when it is asked for, and none is shown twice.
        AdsStandIn.setFill(true)
        activity.click(R.id.btnSkipTimer)
        assertEquals(skip(1), activity.text(R.id.btnSkipTimer))
        activity.click(R.id.btnSkipTimer)
        assertStoryGoesOn(activity)
    }

    @Test
    fun bellSchedulesTheReminderThatNotifies() {
        val activity = open().get()
        tapLink(activity)
        activity.click(R.id.ivNotify)
        val work = reminder().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        var delay = 0L
        // The work spec is read from WorkManager's database on a separate thread that is joined.
        // 2,680,000 ms is the 45-minute wait less 20 s.
        thread { delay = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString()).initialDelay }.join()
        assertEquals(2_680_000L, delay)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("We'll remind you as time runs out", dialog.findViewById<TextView>(android.R.id.message).text)

        // 2,675,000 ms in, 25 s remain. A second bell tap keeps the same work and shows no second
        // dialog.
        idle(2_675_000)
        assertEquals("00:25", activity.text(R.id.tvTime))
        activity.click(R.id.ivNotify)
        assertEquals(work.id, reminder().single().id)
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(notifications.allNotifications.isEmpty())
        // Runs the reminder now, then polls up to 500 times, 20 ms apart, until it finishes. The
        // wait screen stays while the notification is posted.
        WorkManagerImpl.getInstance(app).startWork(work.id.toString())
        repeat(500) { if (!reminder().single().state.isFinished) { Thread.sleep(20); idle() } }
        assertEquals(WorkInfo.State.SUCCEEDED, reminder().single().state)
        val text = notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TEXT)
        assertEquals("Your wait is over: the story goes on!", text.toString())
        assertTrue(waiting(activity))
    }

    @Test
    fun subscribingEndsTheWaitAndCancelsTheReminder() {
        val left = open()
        tapLink(left.get())
        // The purchase flow ends after idle(), so back finishes the activity without a toast.
        left.get().click(R.id.btnAction)
        left.get().onBackPressed()
        assertTrue(left.get().isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
        left.pause().stop().destroy()

        val activity = open().get()
        // The wait stored before the activity was destroyed is shown again in the new activity.
        assertTrue(waiting(activity))
        activity.click(R.id.ivNotify)
        BillingStandIn.setServiceAvailable(false)
        activity.click(R.id.btnAction)
        assertEquals("The purchase failed.\nPlease try again or later.", ShadowToast.getTextOfLatestToast())

        BillingStandIn.setServiceAvailable(true)
        // No idle after the click, so the purchase is still open when back is pressed. Back gets
        // the please-wait toast and the activity stays.
        activity.findViewById<View>(R.id.btnAction).performClick()
        activity.onBackPressed()
        assertEquals("Please wait until the purchase is complete", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        idle()
        assertTrue(waiting(activity))
        assertFalse(App.gameBilling.hasSubscription())

        val cancelled = mutableListOf<Int>()
        // A weekly flow launched directly and left open. Its callback is checked last.
        App.gameBilling.getSubscribeDetails("com.led.hollywoodvibes.weekly") { details ->
            App.gameBilling.launchBillingFlow(activity, details!!) { result, _ -> cancelled += result.responseCode }
        }
        idle()

        BillingStandIn.setFlowsComplete(true)
        // The annual plan must cache an expiry more than 300 days ahead, cancel the reminder and
        // end the wait.
        activity.click(R.id.llAnnual)
        activity.click(R.id.btnAction)
        assertTrue(App.gameBilling.hasSubscription())
        assertTrue(App.storage.getLong("KEY_SUBSCRIPTION_CACHE", 0) > Date().time + 300L * 86_400_000)
        assertEquals(WorkInfo.State.CANCELLED, reminder().single().state)
                assertStoryGoesOn(activity)
        // The directly launched flow reports exactly one result: USER_CANCELED.
        assertEquals(listOf(BillingClient.BillingResponseCode.USER_CANCELED), cancelled)
    }
}
