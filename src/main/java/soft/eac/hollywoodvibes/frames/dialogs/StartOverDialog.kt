/*
 * A confirmation dialog with no title and a transparent window background. Cancel only dismisses
 * it, while proceed runs callBack and then dismisses it. onCreate inflates the binding before
 * initViews attaches the click listeners.
 */
package soft.eac.hollywoodvibes.frames.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import soft.eac.hollywoodvibes.databinding.StartOverDialogBinding

class StartOverDialog(private val activity: Activity, private val callBack: () -> Unit) :
    Dialog(activity) {

    private lateinit var binding: StartOverDialogBinding

    private fun initViews() {
        binding.cancelTextView.setOnClickListener {
            // The default cancelable setting is left unchanged, so a back press also closes the
            // dialog without calling back.
            dismiss()
        }
        binding.proceedTextView.setOnClickListener {
            callBack()
            dismiss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = StartOverDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        initViews()
    }
}
