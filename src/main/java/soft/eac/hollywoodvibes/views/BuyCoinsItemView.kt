/*
 * Wraps the ViewBuyCoinsItemBinding layout in ABaseView and adds no behaviour, so all its content
 * comes from that layout.
 */
package soft.eac.hollywoodvibes.views

import android.content.Context
import android.util.AttributeSet
import soft.eac.appmvptemplate.views.ABaseView
import soft.eac.hollywoodvibes.databinding.ViewBuyCoinsItemBinding

class BuyCoinsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ABaseView(ViewBuyCoinsItemBinding::class.java, context, attrs, defStyleAttr) {
}
