/*
 * Shows the player's money balance and tints it by the direction of the last change. While
 * attached to a window it registers onChange with App.gameEngine, and it unregisters on detach.
 * Each update is posted to the view before setBalance runs. A tap anywhere on the view opens
 * TopUpActivity.
 */
package soft.eac.hollywoodvibes.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import soft.eac.appmvptemplate.views.ABaseView
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.common.Utils
import soft.eac.hollywoodvibes.databinding.ViewGameBalanceBinding
import soft.eac.hollywoodvibes.frames.topup.TopUpActivity

class GameBalanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ABaseView(ViewGameBalanceBinding::class.java, context, attrs, defStyleAttr) {


    /**
     * Starts at 0, so a first positive balance is shown in balance_plus.
     */
    private var lastBalance: Int = 0

    private val binding: ViewGameBalanceBinding
        get() = viewBinding as ViewGameBalanceBinding

    init {
        setOnClickListener {
            TopUpActivity.show(it.context)
        }
    }

    private fun setBalance(balance: Int) {
        binding.tvBalance.text = Utils.money2text(balance)
        // With lastBalance 100, a new balance of 80 turns red, 120 turns balance_plus, and 100
        // turns white.
        when {
            balance > lastBalance -> setTextColor(binding.tvBalance, R.color.balance_plus)
            balance < lastBalance -> setTextColor(binding.tvBalance, R.color.red)
            else -> binding.tvBalance.setTextColor(Color.WHITE)
        }
        lastBalance = balance
    }

    private fun setTextColor(view: TextView, color: Int) {
        view.setTextColor(ContextCompat.getColor(view.context, color))
    }

    /**
     * Held as one instance so add and remove get the same reference. post hands setBalance to the
     * view's message queue.
     */
    private val onChange: (Int) -> Unit = { post { setBalance(it) } }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout editor there is no game engine to subscribe to.
        if (!isInEditMode) {
            App.gameEngine.addOnChangeMoney(onChange)
        }
    }

    override fun onDetachedFromWindow() {
        // Runs before super, and also in edit mode, where nothing was added.
        App.gameEngine.removeOnChangeMoney(onChange)
        super.onDetachedFromWindow()
    }
}
