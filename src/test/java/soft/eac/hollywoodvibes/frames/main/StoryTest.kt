/*
 * Robolectric tests that drive MainActivity through the story. They check that passage text is
 * typed out, that link tiles follow the links and stored values, the scenery, a split animation
 * that plays once until start over, the start-over dialog and resuming at the saved passage. run()
 * advances the main looper in 16 ms frames and draws the decor view on each frame. settle() runs
 * frames until link tiles appear, and tap() and walkTo() click tiles. The current passage is read
 * back from Prefs, so each test can check the stored state as well as the screen.
 */
package soft.eac.hollywoodvibes.frames.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.android.billingclient.api.BillingStandIn
import com.pixplicity.easyprefs.library.Prefs
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.NewGameEngine.Companion.CURRENT_PASSAGE_KEY
import soft.eac.hollywoodvibes.NewGameEngine.Companion.DRINK_KEY
import soft.eac.hollywoodvibes.NewGameEngine.Companion.FRIEND_CASTING_KEY
import soft.eac.hollywoodvibes.NewGameEngine.Companion.MENTION_KEY
import soft.eac.hollywoodvibes.NewGameEngine.Companion.RENT_KEY
import soft.eac.hollywoodvibes.NewGameEngine.Companion.STORY_LINE_KEY
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.common.Utils
import soft.eac.hollywoodvibes.frames.launch.LaunchActivity

// MotionLayout reads System.nanoTime; instrumented, it reads the looper's clock instead of the machine's.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.constraintlayout.motion"])
class StoryTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * open() must run before activity or any view helper is used, or the lateinit read throws.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Reads "" when no passage has been stored.
     */
    private val passage get() = Prefs.getString(CURRENT_PASSAGE_KEY, "")
    /**
     * Full text of the first passage, compared with the title once typing has finished.
     */
    private val start = "The bus stops at the foot of the hills. You step out with one bag, a cheap suit and a big dream: to act in films."

    @Before
    fun setUp() {
        Host.prepare(app)
        BillingStandIn.reset()
        // Removes the stored money, purchased money, timeout and ad counter keys, so each test
        // starts from these values being absent.
        listOf("KEY_GAME_MONEY_NAME", "KEY_PURCHASED_MONEY_NAME", "KEY_END_TIMEOUT_NAME", "KEY_ADMOB_STEP_TRACKER_COUNTER", "KEY_IS_NEED_SHOW_ADMOB")
            .forEach { App.storage.remove(it).apply() }
    }

    private fun open() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    // MotionLayout moves only while drawn: a frame every 16 ms, as Android draws.
    private fun run(ms: Long) {
        val decor = activity.window.decorView
        // The bitmap matches the decor's size. ms / 16 frames are run and any remainder is
        // dropped: run(32) gives two frames, run(300) gives 18 (288 ms).
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        repeat((ms / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            decor.draw(canvas)
        }
    }

    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun title() = v<TextView>(R.id.titleTextView).text.toString()
    private fun tiles() = v<ViewGroup>(R.id.linksLayout).children.toList()
    private fun labels() = tiles().map { it.findViewById<TextView>(R.id.linkTextField).text.toString() }
    /**
     * createdFromResId is the resource id the ImageView's drawable was loaded from, so scene
     * checks compare resources, not pixels.
     */
    private fun drawn(id: Int) = shadowOf(v<ImageView>(id).drawable).createdFromResId

    private fun settle() {
        // Returns as soon as any tile exists. After 600 frames (about 9.6 s of looper time) it
        // stops without failing, and a later assertion reports the problem.
        repeat(600) { if (tiles().isNotEmpty()) return else run(16) }
    }

    /**
     * A null label picks the first tile. first() throws when no tile carries the label.
     */
    private fun tap(label: String? = null) =
        tiles().first { label == null || it.findViewById<TextView>(R.id.linkTextField).text == label }
            .findViewById<View>(R.id.linkTile).performClick()

    private fun walkTo(target: String) {
        // The check comes before the tap, so nothing is tapped when the target is already current.
        // It gives up after 60 steps and names the passage it reached.
        repeat(60) { if (passage == target) return; tap(); settle() }
        fail("no way to $target from $passage")
    }

    /**
     * right = true expects the right roller shown and the left one gone, and the reverse for
     * false. The character is always read from the right character image.
     */
    private fun scene(background: Int, right: Boolean, character: Int) {
        assertEquals(background, drawn(R.id.backgroundImageView1))
        assertEquals(if (right) View.GONE else View.VISIBLE, v<View>(R.id.leftRoller).visibility)
        assertEquals(if (right) View.VISIBLE else View.GONE, v<View>(R.id.rightRoller).visibility)
        assertEquals(character, drawn(R.id.rightCharacterImageView))
    }

    private fun dialogTap(id: Int) {
        // The reset icon opens the start-over dialog. After the button is tapped, 400 ms (25
        // frames) run so the result can show.
        v<View>(R.id.resetIcon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        run(400)
    }

    @Test
    fun playTypesPassagesAndTapsFollowLinksAndStoredValues() {
        open()
        // Just after opening there are no tiles yet and the title holds only a prefix of the first
        // passage, so the text is typed in rather than set at once.
        assertTrue(labels().isEmpty() && start.startsWith(title()))
        settle()
        assertEquals(start, title())
        assertEquals(listOf("Continue", "Look up at the hills."), labels())
        tap("Continue")
        // Two frames into typing the next passage. The partial title must be non-empty, a prefix
        // of the finished title and shorter than it.
        run(32)
        val typed = title()
        settle()
        assertTrue(typed, typed.isNotEmpty() && title().startsWith(typed) && typed.length < title().length)
        val seen = mutableListOf(passage)
        // Always takes the first tile. The cap of 30 passages stops a loop that never reaches
        // the_end, and the expected list is that first-choice path.
        while (passage != "the_end" && seen.size < 30) { tap(); settle(); seen += passage }
        assertEquals(listOf("savings", "rent_choice", "take_badapt", "badapt", "michael_office", "michael_deal",
            "party", "one_glass", "party_actress", "friend_yes", "manager_line", "manager_lie", "ride_home", "police",
            "moto_no_arrest", "morning", "morning_run", "storyline_healthy", "producer_question", "mention_yes",
            "phone_rings", "answer_mention", "badapt_success", "the_end"), seen)
    }

    @Test
    fun aliasesOpenThePassageTheStoredValueNames() {
        App.gameEngine.addMoney(1000)
        val say = "Say that you are completely frustrated with Michael’s work and ask him to leave you alone."
        // Each row is: start passage, stored key, stored value, link label to tap, expected
        // passage. Some expected names are whole sentences, so a passage can be named by its link
        // text.
        val rows = mutableListOf(
            listOf("take_badhotel", RENT_KEY, "badhotel", "Go home.", "badhotel"),
            listOf("friend_no", FRIEND_CASTING_KEY, "false", "Continue", "I have a manager, his name is Michael."),
            listOf("I have a manager, his name is Michael.", FRIEND_CASTING_KEY, "false", "Continue", "no_manager"),
            listOf("police", DRINK_KEY, "drunkhead", "Follow the instructions.", "moto_arrest"),
            listOf("morning_bed", STORY_LINE_KEY, "storyline_tired", "Go to the casting.", "storyline_tired"),
            listOf("phone_rings", MENTION_KEY, "false", "Answer the call.", "answer_false"),
            listOf("phone_rings", MENTION_KEY, "true", "Skip it...", "skip_mention"),
            listOf("phone_rings", MENTION_KEY, "false", "Skip it...", say))
        for (rent in listOf("badapt", "badhotel", "luxuryapt", "luxuryhotel")) {
            // badapt gets only the fail row. badhotel expects "badhotel_succes", and the others
            // expect "<rent>_success", e.g. luxuryapt → luxuryapt_success. Every rent expects
            // "<rent>_fail" from the frustrated-with-Michael passage.
            if (rent != "badapt") rows += listOf("skip_mention", RENT_KEY, rent, "Continue", if (rent == "badhotel") "badhotel_succes" else "${rent}_success")
            rows += listOf(say, RENT_KEY, rent, "Continue", "${rent}_fail")
        }
        for ((from, key, value, label, to) in rows) {
            // Passage and value are stored before open(), so the activity starts at that passage
            // with that value set.
            Prefs.putString(CURRENT_PASSAGE_KEY, from)
            Prefs.putString(key, value)
            open()
            settle()
            tap(label)
            settle()
            assertEquals("$from, $value", to, passage)
            // Each row tears down its activity, so the next row opens a fresh one from the stored
            // passage.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun sceneryFollowsPassagesAndSplitPlaysOnceUntilStartOver() {
        open()
        settle()
        scene(R.drawable.images_background_hollywood_hills_entrance, false, R.drawable.images_characters_security_normal)
        walkTo("party_actress")
        scene(R.drawable.images_background_michael_party, true, R.drawable.images_characters_actress_beautiful)
        walkTo("manager_lie")
        // Leaving manager_lie first plays a split: after 18 frames the actions and right roller
        // are hidden, the second background shows the night image, and the passage has not yet
        // moved on.
        tap()
        run(300)
        assertEquals(View.GONE, v<View>(R.id.actionLayout).visibility)
        assertEquals(View.GONE, v<View>(R.id.rightRoller).visibility)
        assertEquals(R.drawable.images_background_malibu_night02, drawn(R.id.backgroundImageView2))
        assertEquals("manager_lie", passage)
        settle()
        assertEquals("ride_home", passage)
        assertEquals(View.VISIBLE, v<View>(R.id.actionLayout).visibility)
        scene(R.drawable.images_background_malibu_night01, false, R.drawable.images_characters_actress_normal)
        walkTo("moto_no_arrest")
        scene(R.drawable.images_background_police_stop, true, R.drawable.images_characters_policeman_normal)

        // Leaving manager_lie again goes straight to ride_home with the actions showing, because
        // the split already played.
        walkTo("manager_lie")
        tap()
        assertEquals("ride_home", passage)
        assertEquals(View.VISIBLE, v<View>(R.id.actionLayout).visibility)
        settle()
        // Proceeding with start over lets the split play again on the next pass.
        dialogTap(R.id.proceedTextView)
        walkTo("manager_lie")
        tap()
        run(300)
        assertEquals(View.GONE, v<View>(R.id.actionLayout).visibility)
        assertEquals("manager_lie", passage)
    }

    @Test
    fun newStartResumesAtSavedPassage() {
        open()
        settle()
        tap("Continue")
        settle()
        controller.pause().stop().destroy()
        open()
        settle()
        assertEquals("savings", passage)
        assertTrue(title().startsWith("In your pocket is an envelope"))
        assertEquals(listOf("Find a place to live.", "Sit on a bench and rest."), labels())
    }

    @Test
    fun startOverCancelKeepsProceedResetsHomeOpensMenu() {
        open()
        settle()
        walkTo("take_badapt")
        assertEquals("badapt", Prefs.getString(RENT_KEY, ""))
        // Cancel closes the dialog and keeps the passage, its link, the stored rent and money 700.
        // Proceed returns to "start" with money 0 and the rent value cleared.
        dialogTap(R.id.cancelTextView)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("take_badapt", passage)
        assertEquals(listOf("Go home."), labels())
        assertEquals(700, App.gameEngine.money)
        dialogTap(R.id.proceedTextView)
        settle()
        assertEquals("start", passage)
        assertEquals(start, title())
        assertEquals(0, App.gameEngine.money)
        assertEquals(Utils.money2text(0), v<TextView>(R.id.balanceTextView).text.toString())
        assertEquals("", Prefs.getString(RENT_KEY, ""))
        // The home icon starts LaunchActivity.
        v<View>(R.id.homeIcon).performClick()
        assertEquals(LaunchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

}
