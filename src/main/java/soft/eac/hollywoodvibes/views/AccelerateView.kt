/*
 * Displays one top-up pack and serves as the TopUpFragment.IAccelerateData for it. At construction
 * it reads the image, game points, real points, selected flag and sku from XML attributes and
 * shows both amounts through Utils.money2text. The selection state lives on rlContainer, and
 * ivCheck is shown or hidden to match.
 */
package soft.eac.hollywoodvibes.views

import android.content.Context
import android.util.AttributeSet
import soft.eac.appmvptemplate.common.visible
import soft.eac.appmvptemplate.views.ABaseView
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.common.Utils
import soft.eac.hollywoodvibes.databinding.ViewAccelerateBinding
import soft.eac.hollywoodvibes.frames.topup.TopUpFragment

class AccelerateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ABaseView(ViewAccelerateBinding::class.java, context, attrs, defStyleAttr),
    TopUpFragment.IAccelerateData {

    private var gamePoints: Float = 0f
    private var realPoints: Float = 0f
    private val sku: String

    private val binding: ViewAccelerateBinding
        get() = viewBinding as ViewAccelerateBinding

    init {
        // Values are read by position in R.styleable.AccelerateView (0 game points, 1 image, 2
        // selected, 3 real points, 4 sku). recycle sits in finally so the typed array is released
        // even if a setter throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.AccelerateView, defStyleAttr, 0).apply {
            try {
                getDrawable(1)?.let {
                    binding.ivImage.setImageDrawable(it)
                }
                setGamePoints(getFloat(0, 0f))
                setRealPoints(getFloat(3, 0f))
                setSelected(getBoolean(2, false))
                // When the attribute is absent, sku becomes "" rather than null.
                sku = this.getString(4) ?: ""
            } finally {
                recycle()
            }
        }
    }

    private fun setGamePoints(gamePoints: Float) {
        this.gamePoints = gamePoints
        binding.tvGamePoints.text = Utils.money2text(gamePoints)
    }

    private fun setRealPoints(realPoints: Float) {
        this.realPoints = realPoints
        binding.tvRealPoints.text = Utils.money2text(realPoints)
    }

    override fun getGamePoints() = gamePoints

    override fun getRealPoints() = realPoints

    override fun getSku() = sku

    /**
     * Reports the container's flag rather than the View's own, so it always agrees with
     * setSelected below.
     */
    override fun isSelected() = binding.rlContainer.isSelected


    override fun setSelected(selected: Boolean) {
        binding.rlContainer.isSelected = selected
        binding.ivCheck.visible(selected)
    }
}
