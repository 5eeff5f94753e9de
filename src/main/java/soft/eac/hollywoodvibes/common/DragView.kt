/*
 * Turns touch gestures on this view into drag callbacks for a RollerView drag listener. Each of
 * the three constructors installs the same touch handler, except in layout-editor mode. The
 * handler reports start on down, the change in raw coordinates since the previous event on each
 * move, and stop on up. setDragListener fills the shared listener field; touches that arrive
 * before it is set are consumed but not reported.
 */
package soft.eac.hollywoodvibes.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.LayoutRes
import soft.eac.appmvptemplate.views.ABaseView
import soft.eac.customviews.RollerView

open class DragView : ABaseView, RollerView.IDragView
{
    // Null until setDragListener is called; every callback goes through a safe call, so earlier
    // touches are silently swallowed.
    private var listener: RollerView.IDragListener? = null

    @JvmOverloads
    constructor(@LayoutRes layoutId: Int, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(layoutId, context, attrs, defStyle) {
        if (!isInEditMode)
            this.setOnTouchListener(object : View.OnTouchListener {
                // Raw position of the previous event; the 0f start is overwritten by the down
                // event before any move reads it.
                var lastX = 0f
                var lastY = 0f

                // Reports drag start, movement deltas between events and drag stop to the listener
                override fun onTouch(v: View?, event: MotionEvent?): Boolean
                {
                    if (event == null)
                        return false

                    // Raw screen coordinates, not view-relative ones, so the deltas stay correct
                    // even if the listener moves this view during the drag.
                    val x: Float = event.rawX
                    val y: Float = event.rawY

                    when (event.actionMasked)
                    {
                        MotionEvent.ACTION_DOWN -> listener?.onDragStart()
                        // Delta from the previous event: a down at x=100 followed by moves to 130
                        // and 145 reports 30, then 15.
                        MotionEvent.ACTION_MOVE -> listener?.onDragMove(x - lastX, y - lastY)
                        MotionEvent.ACTION_UP -> listener?.onDragStop()
                    }

                    // Updated after every action, down included, so the first move measures from
                    // the touch-down point.
                    lastX = x
                    lastY = y
                    // Returning true claims the gesture; returning false on down would keep the
                    // later move and up events from reaching this handler.
                    return true
                }
            })
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(0, context, attrs, defStyle) {
        if (!isInEditMode)
            this.setOnTouchListener(object : View.OnTouchListener {
                var lastX = 0f
                var lastY = 0f

                // Reports drag start, movement deltas between events and drag stop to the listener
                override fun onTouch(v: View?, event: MotionEvent?): Boolean
                {
                    if (event == null)
                        return false

                    val x: Float = event.rawX
                    val y: Float = event.rawY

                    when (event.actionMasked)
                    {
                        MotionEvent.ACTION_DOWN -> listener?.onDragStart()
                        MotionEvent.ACTION_MOVE -> listener?.onDragMove(x - lastX, y - lastY)
                        MotionEvent.ACTION_UP -> listener?.onDragStop()
                    }

                    lastX = x
                    lastY = y
                    return true
                }
            })
    }

    @JvmOverloads
    constructor(viewBinding: Class<*>, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(viewBinding, context, attrs, defStyle) {
        if (!isInEditMode)
            this.setOnTouchListener(object : View.OnTouchListener {
                var lastX = 0f
                var lastY = 0f

                // Reports drag start, movement deltas between events and drag stop to the listener
                override fun onTouch(v: View?, event: MotionEvent?): Boolean
                {
                    if (event == null)
                        return false

                    val x: Float = event.rawX
                    val y: Float = event.rawY

                    when (event.actionMasked)
                    {
                        MotionEvent.ACTION_DOWN -> listener?.onDragStart()
                        MotionEvent.ACTION_MOVE -> listener?.onDragMove(x - lastX, y - lastY)
                        MotionEvent.ACTION_UP -> listener?.onDragStop()
                    }

                    lastX = x
                    lastY = y
                    return true
                }
            })
    }

    override fun setDragListener(listener: RollerView.IDragListener)
    {
        this.listener = listener
    }
}
