package soft.eac.hollywoodvibes.frames.topup

import android.os.Bundle
import android.view.View

import soft.eac.appmvptemplate.views.ABaseFragment
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.common.Utils
import soft.eac.hollywoodvibes.databinding.FragmentTopUpBinding

/**
 * The coin-pack screen: one pack selected at a time, bought through App.gameBilling. A completed
 * purchase is credited by GameBilling itself, so nothing here adds money.
 */
class TopUpFragment : ABaseFragment(FragmentTopUpBinding::class.java) {

    /**
     * A coin pack as AccelerateView and GoldAccelerateView show it.
     */
    interface IAccelerateData {
        fun getGamePoints(): Float
        fun getRealPoints(): Float
        fun getSku(): String
        fun isSelected(): Boolean
        fun setSelected(selected: Boolean)
    }

    companion object {
        private const val ARG_FORCE_MODE = "ARG_FORCE_MODE"

        private const val PURCHASE_FAILED = "The purchase failed.\nPlease try again or later."

        fun create(isForceMode: Boolean): TopUpFragment = TopUpFragment()
            .apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_FORCE_MODE, isForceMode)
                }
            }
    }

    private val binding: FragmentTopUpBinding
        get() = getViewBinding()

    private val isForceMode: Boolean
        get() = arguments?.getBoolean(ARG_FORCE_MODE) ?: false

    private val packs: List<IAccelerateData>
        get() = listOf<IAccelerateData>(binding.avSmall, binding.avMedium, binding.avBig, binding.avHuge, binding.gavSuper)

    /**
     * One stored instance lets removeOnChangeMoney match the registered one. post runs the update
     * on the UI thread whichever thread invokes it.
     */
    private val onChangeMoney: (Int) -> Unit = { money ->
        val tvMoney = binding.tvMoney
        tvMoney.post { tvMoney.text = Utils.money2text(money) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        visible(binding.llNotEnoughMoney, isForceMode)

        packs.forEach { pack ->
            (pack as View).setOnClickListener { select(pack) }
        }

        binding.btnTopUp.setOnClickListener { buy() }

        binding.ivBack.setOnClickListener { activity?.finish() }
    }

    override fun onStart() {
        super.onStart()
        App.gameEngine.addOnChangeMoney(onChangeMoney)
    }

    override fun onStop() {
        App.gameEngine.removeOnChangeMoney(onChangeMoney)
        super.onStop()
    }

    private fun select(pack: IAccelerateData) {
        packs.forEach { it.setSelected(it === pack) }
    }

    private fun buy() {
        val pack = packs.firstOrNull { it.isSelected() } ?: return
        App.gameBilling.getPurchaseDetails(pack.getSku()) { details ->
            if (details == null) {
                toast(PURCHASE_FAILED)
                return@getPurchaseDetails
            }
            // The screen may have closed while the details were asked for.
            activity?.let { App.gameBilling.launchBillingFlow(it, details) }
        }
    }
}
