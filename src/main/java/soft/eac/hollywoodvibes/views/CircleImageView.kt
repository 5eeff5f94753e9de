/*
 * Clips its drawing to a circle centred in the view before the normal ImageView drawing runs.
 */
package soft.eac.hollywoodvibes.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.max

class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ImageView(context, attrs, defStyleAttr, defStyleRes) {
    private val path = Path()

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return

        val x = (width / 2).toFloat()
        val y = (height / 2).toFloat()
        // Uses the larger half-dimension: in a 200x100 view, x=100 and y=50 give radius 100, so
        // the circle is cropped to the view's bounds.
        val radius = max(x, y)
        with(path) {
            // The path is reused on every draw, so it is reset first to keep circles from piling
            // up.
            reset()
            addCircle(x, y, radius, Path.Direction.CCW)
        }
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

}
