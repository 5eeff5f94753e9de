/*
 * Robolectric tests for three custom views, each run after Host.prepare has set up the
 * application. GameSubscribersView must show App.gameEngine.subscribers in its tvSubscribers text
 * while attached and stop following it once detached. CircleImageView must leave the corners of a
 * wide view transparent while painting well past the short side's half. A DragView subclass must
 * pass raw-coordinate deltas to its RollerView.IDragListener and report every touch as handled.
 */
package soft.eac.hollywoodvibes.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import soft.eac.customviews.RollerView
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.common.DragView

@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.prepare(app)

    /**
     * Exact measure specs force the size to w by h, and the view is placed at the origin, because
     * the circle and drag tests never attach to a window that would lay them out.
     */
    private fun layout(view: View, w: Int, h: Int) {
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
    }

    @Test
    fun subscribersFollowTheEngineWhileAttached() {
        App.gameEngine.subscribers = 3
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GameSubscribersView(activity)
        activity.setContentView(view)
        // Runs any work posted to the main looper during attachment before the first check.
        shadowOf(Looper.getMainLooper()).idle()
        val text = view.findViewById<TextView>(R.id.tvSubscribers)
        assertEquals("3", text.text.toString())
        App.gameEngine.subscribers = 120
        // Checked without idling the looper, so the text must change as soon as the engine value
        // is set.
        assertEquals("120", text.text.toString())
        // Replacing the content detaches the view, so the text must then stay at 120 whatever the
        // engine holds.
        activity.setContentView(View(activity))
        shadowOf(Looper.getMainLooper()).idle()
        App.gameEngine.subscribers = 7
        assertEquals("120", text.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun circleClipsToTheLargerHalf() {
        val view = CircleImageView(app)
        view.setImageDrawable(ColorDrawable(Color.RED))
        layout(view, 200, 100)
        // NATIVE graphics mode makes the draw really rasterize, so pixels outside the clip stay 0
        // (transparent).
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // These expectations fit a circle of radius 100, half the 200 width, around the centre
        // (100, 50). Corner (1, 1) lies about 110 px away. Point (30, 50) lies only 70 px away,
        // which would fall outside a circle of radius 50, half the short side.
        assertEquals(0, bitmap.getPixel(1, 1))
        assertEquals(0, bitmap.getPixel(198, 98))
        assertEquals(Color.RED, bitmap.getPixel(100, 50))
        assertEquals(Color.RED, bitmap.getPixel(30, 50))
    }

    @Test
    fun dragReportsRawDeltasAndConsumesTouches() {
        val calls = mutableListOf<String>()
        val drag = object : DragView(app) {}
        drag.setDragListener(object : RollerView.IDragListener {
            override fun onDragStart() { calls += "start" }
            override fun onDragMove(dx: Float, dy: Float) { calls += "move $dx $dy" }
            override fun onDragStop() { calls += "stop" }
        })
        val parent = FrameLayout(app)
        parent.addView(drag, 100, 100)
        layout(parent, 300, 300)
        // FrameLayout placed the child at the top-left, so laying it out again at (50, 50) makes
        // its local coordinates differ from the parent's coordinates that the touches use.
        drag.layout(50, 50, 150, 150)
        // Each event goes through the parent, which shifts it into the child's coordinates, and is
        // recycled after dispatch; the result says whether it was consumed.
        fun touch(action: Int, x: Float, y: Float): Boolean {
            val event = MotionEvent.obtain(0, 0, action, x, y, 0)
            return parent.dispatchTouchEvent(event).also { event.recycle() }
        }
        // Down at (60, 70) is local (10, 20); the move to (65, 80) must report 5, 10.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 60f, 70f))
        assertTrue(touch(MotionEvent.ACTION_MOVE, 65f, 80f))
        // The view follows the finger: its local x stays, the raw x moves on.
        drag.offsetLeftAndRight(10)
        // Raw x goes from 65 to 75 while local x stays at 15, so the expected 10, -2 can only come
        // from raw deltas.
        assertTrue(touch(MotionEvent.ACTION_MOVE, 75f, 78f))
        assertTrue(touch(MotionEvent.ACTION_UP, 75f, 78f))
        assertEquals(listOf("start", "move 5.0 10.0", "move 10.0 -2.0", "stop"), calls)
    }
}
