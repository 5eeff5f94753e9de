/*
 * Robolectric tests for LaunchActivity's menu: the version label, the app events logged on a first
 * and a later launch, the intents started by the play and contact cards, and the restore-purchases
 * card's progress bar and toasts. setUp runs Host.prepare and BillingStandIn.reset before each
 * test. Every test then builds its activities through launch().
 */
package soft.eac.hollywoodvibes.frames.launch

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingStandIn
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.idle
import soft.eac.hollywoodvibes.frames.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric created
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and respond
     * to clicks once it is returned.
     */
    private fun launch(): LaunchActivity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    @Test
    fun menuShowsVersionAndLogsFirstStartOnce() {
        // Debug mode plus the APP_EVENTS logging behaviour make the Facebook SDK log each app
        // event it creates, and ShadowLog keeps those lines for the filter below.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        val activity = launch()
        assertEquals("0.0.1/31", activity.findViewById<TextView>(R.id.tvVersion).text)
        launch()
        // Both event names contain "App Launched", so two matches means one event per launch: the
        // first-time event from the first launch, the plain one from the second.
        val events = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("Created app event") && it.contains("App Launched") }
        // The collected events are the failure message, so a wrong count shows what was logged.
        assertEquals(events.toString(), 2, events.size)
        assertTrue(events[0].contains("\"App Launched first time\""))
        assertTrue(events[1].contains("\"App Launched\""))
    }

    @Test
    fun playOpensTheStory() {
        launch().findViewById<View>(R.id.playCard).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun contactUsSendsMailWithAppNameAsSubject() {
        launch().findViewById<View>(R.id.contactUsCard).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto", intent.data!!.scheme)
        assertEquals(app.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun restorePurchasesShowsProgressThenResult() {
        val activity = launch()
        val card = activity.findViewById<View>(R.id.purchasesCard)
        val progress = activity.findViewById<View>(R.id.pbWait)
        // The first click shows the progress bar. A second click while it is still shown gives the
        // "please wait.." toast and does not start another restore.
        card.performClick()
        assertEquals(View.VISIBLE, progress.visibility)
        card.performClick()
        assertEquals("please wait..", ShadowToast.getTextOfLatestToast())
        idle(2100)
        assertEquals(View.GONE, progress.visibility)
        assertEquals("Restored Successfully", ShadowToast.getTextOfLatestToast())

        // With the service unavailable, the same card ends with the failure toast.
        BillingStandIn.setServiceAvailable(false)
        card.performClick()
        idle(2100)
        assertEquals("Failed to Restore", ShadowToast.getTextOfLatestToast())
    }
}
