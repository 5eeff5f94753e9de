package soft.eac.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The text roller panel shown on the left or the right of the story screen. Its content comes
 * from the layout that holds it.
 */
open class RollerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A view that reports drags to one listener.
     */
    interface IDragView {
        fun setDragListener(listener: IDragListener)
    }

    /**
     * Drag callbacks; dx and dy are the movement since the previous call, in pixels.
     */
    interface IDragListener {
        fun onDragStart()
        fun onDragMove(dx: Float, dy: Float)
        fun onDragStop()
    }

    val isVisible: Boolean
        get() = visibility == VISIBLE

    /**
     * VISIBLE when state is true, else GONE.
     */
    fun setVisible(state: Boolean) {
        visibility = if (state) VISIBLE else GONE
    }
}
