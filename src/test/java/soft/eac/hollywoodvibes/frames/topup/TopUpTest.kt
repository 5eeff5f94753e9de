/*
 * Robolectric tests for TopUpActivity's five money packs and for GameBalanceView. They check pack
 * prices and single selection, that a completed purchase credits purchased money that is spent
 * before earned money, and the balance view's text, colour and tap. setUp clears both money keys,
 * so every balance starts from what each test adds. open() goes through TopUpActivity.show and
 * builds the activity from the intent it started.
 */
package soft.eac.hollywoodvibes.frames.topup

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.billingclient.api.BillingStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.idle
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.views.GameBalanceView

@RunWith(RobolectricTestRunner::class)
class TopUpTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pack view ids in the order the price lists below follow.
     */
    private val packs = listOf(R.id.avSmall, R.id.avMedium, R.id.avBig, R.id.avHuge, R.id.gavSuper)

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
        App.storage.remove("KEY_GAME_MONEY_NAME").remove("KEY_PURCHASED_MONEY_NAME").apply()
    }

    private fun open(): TopUpActivity {
        // The activity is built from the intent show() started, so whatever show() puts in that
        // intent reaches the activity.
        TopUpActivity.show(app)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(TopUpActivity::class.java, intent).setup().get()
    }

    /**
     * Each pack view is cast to TopUpFragment.IAccelerateData. A view without that type throws
     * here.
     */
    private fun selected(activity: Activity) =
        packs.filter { (activity.findViewById<View>(it) as TopUpFragment.IAccelerateData).isSelected() }

    private fun text(activity: Activity, pack: Int, id: Int) =
        activity.findViewById<View>(pack).findViewById<TextView>(id).text.toString()

    @Test
    fun packsShowPricesOneSelectedBackCloses() {
        val activity = open()
        assertEquals(listOf("$ 15,000", "$ 50,000", "$ 250,000", "$ 1 million", "$ 10,000,000"),
            packs.map { text(activity, it, R.id.tvGamePoints) })
        assertEquals(listOf("$ 4.99", "$ 9.99", "$ 19.99", "$ 29.99", "$ 99.99"),
            packs.map { text(activity, it, R.id.tvRealPoints) })
        // The small pack is selected at first. Clicking another pack makes it the only selected
        // one.
        assertEquals(listOf(R.id.avSmall), selected(activity))
        for (pack in listOf(R.id.gavSuper, R.id.avBig)) {
            activity.findViewById<View>(pack).performClick()
            assertEquals(listOf(pack), selected(activity))
        }
        activity.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyCreditsPurchasedMoneySpentFirst() {
        App.gameEngine.addMoney(1000)
        val activity = open()
        val money = activity.findViewById<TextView>(R.id.tvMoney)
        activity.findViewById<View>(R.id.avMedium).performClick()
        val buy = activity.findViewById<View>(R.id.btnTopUp)
        // A purchase whose flow does not complete leaves money at 1000.
        buy.performClick()
        idle()
        assertEquals(1000, App.gameEngine.money)

        BillingStandIn.setFlowsComplete(true)
        buy.performClick()
        idle()
        // The medium pack credits 50,000 to purchased money, and the money text shows 1,000 +
        // 50,000 = 51,000.
        assertEquals(50000, App.gameEngine.purchaseMoney)
        assertEquals("$ 51,000", money.text)

        // Spending takes purchased money first: 50,000 − 20,000 = 30,000. Then 30,600 uses the
        // last 30,000 of it plus 600 of the earned 1,000, leaving 400.
        App.gameEngine.addMoney(-20000)
        assertEquals(30000, App.gameEngine.purchaseMoney)
        App.gameEngine.addMoney(-30600)
        idle()
        assertEquals(0, App.gameEngine.purchaseMoney)
        assertEquals(400, App.gameEngine.money)
        assertEquals("$ 400", money.text)
    }

    @Test
    fun balanceViewColoursChangesAndOpensTopUp() {
        // A bare Activity hosts the view, so it is tested apart from the top-up screen.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GameBalanceView(activity)
        activity.setContentView(view)
        val balance = view.findViewById<TextView>(R.id.tvBalance)
        App.gameEngine.addMoney(100)
        idle()
        assertEquals("$ 100", balance.text)
        assertEquals(ContextCompat.getColor(activity, R.color.balance_plus), balance.currentTextColor)
        App.gameEngine.addMoney(-20)
        idle()
        assertEquals("$ 80", balance.text)
        // The colour follows the last change, not the sign: a balance of 80 after −20 is red.
        assertEquals(ContextCompat.getColor(activity, R.color.red), balance.currentTextColor)

        view.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TopUpActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(TopUpActivity::class.java, intent).setup().get()
        // Opened from the balance view, the top-up screen hides the not-enough-money notice.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llNotEnoughMoney).visibility)
    }
}
