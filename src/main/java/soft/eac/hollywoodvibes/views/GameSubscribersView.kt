/*
 * Shows the subscriber count as plain text and follows App.gameEngine's subscriber changes between
 * attach and detach.
 */
package soft.eac.hollywoodvibes.views

import android.content.Context
import android.util.AttributeSet
import soft.eac.appmvptemplate.views.ABaseView
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.databinding.ViewGameSubscribersBinding

class GameSubscribersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ABaseView(ViewGameSubscribersBinding::class.java, context, attrs, defStyleAttr) {

    private val binding: ViewGameSubscribersBinding
        get() = viewBinding as ViewGameSubscribersBinding

    private fun setSubscribers(subscribers: Int) {
        binding.tvSubscribers.text = "$subscribers"
    }

    /**
     * Kept as one instance so addOnChangeSubscribes and removeOnChangeSubscribes receive the same
     * reference. The text is set directly in the callback, with no post.
     */
    private val onChange: (Int) -> Unit = { setSubscribers(it) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            App.gameEngine.addOnChangeSubscribes(onChange)
        }
    }

    override fun onDetachedFromWindow() {
        App.gameEngine.removeOnChangeSubscribes(onChange)
        super.onDetachedFromWindow()
    }
}
