/*
 * Drives MainActivity under Robolectric to check that story choices move the player's money. An
 * affordable choice deducts its price. An unaffordable one opens TopUpActivity with the
 * not-enough-money notice and leaves the story and balance unchanged. Tapping the balance opens
 * TopUpActivity without the notice.
 */
package soft.eac.hollywoodvibes

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.frames.main.MainActivity
import soft.eac.hollywoodvibes.frames.topup.TopUpActivity

@RunWith(RobolectricTestRunner::class)
class MoneyTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
        // Clearing both stored money keys lets each run start from the 1000 balance the test
        // expects.
        App.storage.remove("KEY_GAME_MONEY_NAME").remove("KEY_PURCHASED_MONEY_NAME").apply()
    }

    private fun tap(activity: MainActivity, label: String) {
        tapLink(activity, label)
        idle(5000)
    }

    private fun openedTopUp(): View {
        // The started intent is replayed into a real TopUpActivity, so its force-mode extra
        // decides whether llNotEnoughMoney is visible.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TopUpActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TopUpActivity::class.java, intent).setup().get()
            .findViewById(R.id.llNotEnoughMoney)
    }

    @Test
    fun storyMoneyMovesTheBalance() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val balance = activity.findViewById<TextView>(R.id.balanceTextView)
        val title = activity.findViewById<TextView>(R.id.titleTextView)
        idle(5000)
        tap(activity, "Continue")
        assertEquals("$ 1,000", balance.text)
        tap(activity, "Find a place to live.")
        val text = title.text.toString()

        tap(activity, "A villa by the ocean.")
        assertEquals(View.VISIBLE, openedTopUp().visibility)
        // Comparing the title text confirms the refused choice did not move the story to another
        // passage.
        assertEquals(text, title.text.toString())
        assertEquals(1000, App.gameEngine.money)
        assertEquals("$ 1,000", balance.text)

        // The drop from $ 1,000 to $ 700 shows this choice costs 300, which the balance covers.
        tap(activity, "A tiny apartment.")
        assertEquals("$ 700", balance.text)

        activity.findViewById<View>(R.id.balanceLayout).performClick()
        assertEquals(View.GONE, openedTopUp().visibility)
    }
}
