package soft.eac.appmvptemplate.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

/**
 * FrameLayout that inflates its content into itself, from a layout id or a ViewBinding class.
 * The content exists when the constructor returns, so subclasses' init blocks can use it.
 */
open class ABaseView : FrameLayout {

    /**
     * The binding of the binding-class form; null for the layout-id form.
     */
    val viewBinding: ViewBinding?

    /**
     * A layoutId of 0 inflates nothing.
     */
    @JvmOverloads
    constructor(@LayoutRes layoutId: Int, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        super(context, attrs, defStyle) {
        this.viewBinding = null
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true)
        }
    }

    @JvmOverloads
    constructor(viewBinding: Class<*>, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        super(context, attrs, defStyle) {
        // Inflated through the generated static inflate(LayoutInflater, ViewGroup, boolean); true
        // adds the binding's root into this view. Boolean::class.java is the primitive boolean.
        this.viewBinding = viewBinding
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            .invoke(null, LayoutInflater.from(context), this, true) as ViewBinding
    }
}
