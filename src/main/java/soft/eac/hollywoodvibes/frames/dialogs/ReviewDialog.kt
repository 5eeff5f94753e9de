/*
 * A rating dialog that cannot be cancelled. It logs every rating change as a "Rate App" event.
 * After a delay, a rating of 4 or more goes to callBack, while a lower one first shows a thank-you
 * text and then calls callbackSmallRating, and the dialog then dismisses itself. onCreate must set
 * binding before initViews wires the rating bar, since handleRating reads binding. ratingJob keeps
 * at most one pending delayed callback.
 */
package soft.eac.hollywoodvibes.frames.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.app.statistics.Statistics
import soft.eac.hollywoodvibes.databinding.ReviewDialogBinding

class ReviewDialog(
    private val activity: Activity, private val callBack: (Float) -> Unit,
    private val callbackSmallRating: () -> Unit,
) : Dialog(activity) {

    private lateinit var binding: ReviewDialogBinding

    /**
     * Holds the pending delayed callback so that a newer rating can cancel it; it is null until
     * the first rating.
     */
    private var ratingJob: Job? = null

    private fun handleRating(rating: Float) {
        logRating(rating)
        // A rating still waiting is dropped, so only the last one calls back.
        ratingJob?.cancel()

        // Example: 4.0 and 4.5 take the 2 s path, while 3.5 shows the thank-you text and waits 3
        // s.
        if (rating >= 4) {
            ratingJob = CoroutineScope(Dispatchers.IO).launch {
                delay(TimeUnit.SECONDS.toMillis(2))
                callBack(rating)
                dismiss()
            }
        } else {
            // The text is set at once on the listener's thread, before the delay starts.
            binding.displayTextView.text = context.getString(R.string.thank_you_for_your_feedback)
            // Both jobs run on Dispatchers.IO, so callBack, callbackSmallRating and dismiss are
            // invoked off the main thread.
            ratingJob = CoroutineScope(Dispatchers.IO).launch {
                delay(TimeUnit.SECONDS.toMillis(3))
                callbackSmallRating()
                dismiss()
            }
        }
    }

    private fun initViews() {

        // Every rating change logs an event and starts the delayed callback and dismiss anew.
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            handleRating(rating)
        }
    }

    private fun logRating(rating: Float) {

        App.statistics.event(
            "Rate App",
            Statistics.args().apply { put("rating", rating) }
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature is requested before setContentView, because a window accepts feature
        // requests only before its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = ReviewDialogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Back press and outside taps no longer close it, and within this class only the rating
        // jobs call dismiss.
        setCancelable(false)

        initViews()
    }
}
