/*
 * Runs the story screen of an interactive game, showing one passage at a time: it turns special
 * passage names into engine-chosen ones, charges the passage through the engine, animates any
 * background change, writes out the text and then adds a tile for each outgoing link. A click on a
 * tile feeds the link's target back into initPassageDisplay, which closes the loop. State shared
 * across these steps includes oldBackground, backgroundSet and currentPassageType for the visuals,
 * and shouldStartTimer, which LiveData sets and the next link click consumes. Reset clears the
 * engine, the preferences and backgroundSet, then starts again from the start passage.
 */
package soft.eac.hollywoodvibes.frames.main

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter

import com.pixplicity.easyprefs.library.Prefs

import java.util.HashSet

import soft.eac.appmvptemplate.views.ABaseFragment
import soft.eac.hollywoodvibes.NewGameEngine
import soft.eac.hollywoodvibes.R
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.common.Utils
import soft.eac.hollywoodvibes.data.Link
import soft.eac.hollywoodvibes.data.Passage
import soft.eac.hollywoodvibes.databinding.FragmentNewFrameBinding
import soft.eac.hollywoodvibes.frames.dialogs.ReviewDialog
import soft.eac.hollywoodvibes.frames.dialogs.StartOverDialog
import soft.eac.hollywoodvibes.frames.launch.LaunchActivity
import soft.eac.hollywoodvibes.frames.topup.TopUpActivity

class MainFragment :
    ABaseFragment(FragmentNewFrameBinding::class.java) {

    private val binding: FragmentNewFrameBinding get() = getViewBinding()

    /**
     * Set when the timer LiveData emits "1". The next link click reads it and then clears it,
     * whichever branch that click takes.
     */
    private var shouldStartTimer = false

    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the last roller layout applied. It starts empty, so the first non-empty type is always
     * applied.
     */
    private var currentPassageType = ""
    /**
     * Holds the last background resource passed to initBackgroundDisplay, and starts at 0. It
     * decides whether a new background fades in or is set directly.
     */
    var oldBackground = 0
    private val updateRunnable = Runnable { binding.root.requestLayout() }

    /**
     * Registered in onStart and removed in onStop, so balance updates reach the view only while
     * the fragment is started. Posting defers the text change to the view's message queue.
     */
    private val onChangeMoney: (Int) -> Unit = {
        binding.balanceTextView.post {
            binding.balanceTextView.text = Utils.money2text(it)
        }
    }

    /**
     * Holds the backgrounds already shown. The split transition in initBackgroundDisplay plays
     * only for an image that is not in this set, which means once per background until reset
     * clears it.
     */
    internal val backgroundSet = HashSet<Int>()

    override fun onStart() {
        super.onStart()
        App.gameEngine.addOnChangeMoney(onChangeMoney)
        // The money listener is added before this early return, so the removal in onStop stays
        // balanced even when the start passage is skipped.
        if (!(activity as MainActivity).checkTimeoutExpired())
            return
        // Presentation restarts from the engine's start passage every time the fragment starts and
        // the timeout check passes.
        initStartPassage()
    }

    override fun onStop() {
        App.gameEngine.removeOnChangeMoney(onChangeMoney)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.balanceLayout.setOnClickListener {
            TopUpActivity.show(requireContext(), isForceMode = false)
        }

        binding.homeIcon.setOnClickListener {
            LaunchActivity.show(requireContext())
        }

        binding.resetIcon.setOnClickListener {
            StartOverDialog(requireActivity()) {
                // The engine, the stored preferences (including the saved background and passage
                // keys written below) and backgroundSet are all cleared before the delayed
                // restart, so the first backgrounds animate again.
                App.gameEngine.reset()
                Prefs.clear()
                backgroundSet.clear()
                handler.postDelayed({ initStartPassage() }, 200)
            }.show()
        }

        App.newGameEngine.rate.observe(viewLifecycleOwner) {
            // The value is set back to "0" before the dialog opens. A LiveData re-delivers its
            // latest value to a new observer, so without this the dialog would reappear after the
            // view is recreated.
            if (it == "1") {
                App.newGameEngine.rate.value = "0"
                if (!App.gameBilling.hasSubscription())
                    App.newGameEngine.initAds(requireActivity())
                ReviewDialog(
                    requireActivity(),
                    {
                        App.instance.showReview(requireActivity()) {

                        }
                    },
                    {

                    }).show()

            }
        }

        App.newGameEngine.timer.observe(viewLifecycleOwner) {
            try {
                // A "1" arms the timer for the next link click, and the value is cleared so that
                // the same emission is not handled again.
                if (it == "1") {
                    shouldStartTimer = true
                    App.newGameEngine.timer.value = ""
                }
            } catch (e: NumberFormatException) {
                App.newGameEngine.timer.value = ""
            }
        }
    }

    /**
     * Each link name has the form "label|target". For example, "Go home|C7" shows "Go home" and,
     * when clicked, resolves "C7". Without a "|", both substringBefore and substringAfter return
     * the whole name, so "Next" is both the label and the target.
     */
    internal fun initLinks(links: List<Link>) {
        for (link in links) {
            val inflater =
                (activity as MainActivity).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val linkViewLayout: View = inflater.inflate(R.layout.link_tile, null)

            val button: TextView = linkViewLayout.findViewById(R.id.linkTextField)

            val params =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            // Adds a 16-pixel gap below each tile.
            params.setMargins(0, 0, 0, 16)
            val card = linkViewLayout.findViewById<CardView>(R.id.linkTile)
            card.layoutParams = params

            card.setOnClickListener {
                // The clicked link is stored in the engine before either branch, so it is also
                // available to the timer flow.
                App.newGameEngine.motionLink = link
                // When the timer is armed and there is no subscription, the click opens the timer
                // setup in place of the passage.
                if (shouldStartTimer && !App.gameBilling.hasSubscription())
                    (activity as MainActivity).initTimerConfig(1)
                else initPassageDisplay(link.name.substringAfter("|"))

                shouldStartTimer = false
            }

            var linkText = link.name.substringBefore("|")

            // The special label "UsersTurn" is shown to the player as "Continue".
            if (linkText == "UsersTurn")
                linkText = "Continue"

            button.text = linkText

            // Tiles are only ever appended here. finishPresentation empties linksLayout before it
            // calls this method, so tiles from the previous passage do not pile up.
            binding.linksLayout.addView(linkViewLayout)
        }
    }

    private fun initPassageDisplay(passageName: String) {
        // Placeholder names are replaced by a name the engine computes, and the result goes
        // through this when again. A returned name that is itself a placeholder is therefore
        // resolved in turn before anything is shown.
        when (passageName) {
            "manager_event" -> {
                initPassageDisplay(App.newGameEngine.getManagerEvent())
                return
            }

            "manager_event_2" -> {
                initPassageDisplay(App.newGameEngine.getManagerEvent2())
                return
            }
            "C7" -> {
                initPassageDisplay(App.newGameEngine.getRent())
                return
            }
            "C15" -> {
                initPassageDisplay(App.newGameEngine.getStoryLineHealthState())
                return
            }

            "C17" -> {
                initPassageDisplay(App.newGameEngine.getRentSuccessType())
                return
            }

            "C17_2" -> {
                initPassageDisplay(App.newGameEngine.getRentFailType())
                return
            }

            "Skip it..." -> {
                initPassageDisplay(App.newGameEngine.getSkipIt())
                return
            }

            "Follow the instructions." -> {
                initPassageDisplay(App.newGameEngine.getFollowInstructionsPassage())
                return
            }

            "Answer the call." -> {
                initPassageDisplay(App.newGameEngine.getAnswerCall())
                return
            }

            "Go to the grocery shop." -> {
                // This case does not return, so after the call the same name still reaches
                // initPassagePresentation.
                goToGroceryShop()
            }
        }
        initPassagePresentation(passageName)
    }

    private fun goToGroceryShop() {
    }

    private fun initPassagePresentation(passageName: String) {

        if (!(activity as MainActivity).checkTimeoutExpired())
            return

        // An unknown passage name leaves the current screen unchanged.
        val passage = App.newGameEngine.getPassageByName(passageName) ?: return

        // Only a callback that runs before initPassageTransaction returns can change the flag that
        // is read below. When the balance is short, the top-up screen opens and the passage is not
        // shown.
        var isTransactionValid = true

        App.newGameEngine.initPassageTransaction(
            passage,
            onComplete = { isTransactionValid = true },
            insufficientBalance = { needed ->
                initInsufficientBalanceConfig(needed)
                isTransactionValid = false
            }
        )

        if (!isTransactionValid) return

        // The old title and link tiles are removed before the background step starts, so no stale
        // choice can be tapped while an animation plays.
        binding.titleTextView.text = ""
        binding.linksLayout.removeAllViews()

        // Falls back to the last used background when the passage defines none
        if (!App.newGameEngine.initPassageBackgroundAndType(
                passage,
                onBackChange = { backgroundId, type, character ->
                    binding.rightCharacterImageView.setImageResource(character)
                    if (backgroundId != 0) {
                        // onFinish and onAbort do the same work. The two differ only in which
                        // initBackgroundDisplay branch calls them: onFinish runs after the split
                        // transition returns to its start, and onAbort runs at once after a fade
                        // or a direct set.
                        initBackgroundDisplay(type, backgroundId, onFinish = {
                            if (type.isNotEmpty())
                                initTypeDisplay(type)
                            Prefs.putInt(NewGameEngine.RIGHT_XTER_KEY, character)
                            finishPresentation(passageName, passage)
                        }, onAbort = {
                            if (type.isNotEmpty())
                                initTypeDisplay(type)
                            Prefs.putInt(NewGameEngine.RIGHT_XTER_KEY, character)
                            finishPresentation(passageName, passage)
                        })
                        // The background is added after initBackgroundDisplay has already checked
                        // the set, so the split transition plays for it only on its first showing.
                        backgroundSet.add(backgroundId)
                    } else {
                        // With no background image, the last saved background fades back in.
                        initBackgroundReplaceAnimation(
                            App.newGameEngine.getBackgroundResourceFromName(
                                Prefs.getString(NewGameEngine.LAST_USED_BACKGROUND, "")
                            ),
                            binding.backgroundImageView1
                        )
                        // The resumed-play flag is cleared the first time a passage without its
                        // own background is shown.
                        if (App.newGameEngine.isResumedPlay) {
                            App.newGameEngine.isResumedPlay = false
                        }
                        if (type.isNotEmpty()) initTypeDisplay(type)
                        Prefs.putInt(NewGameEngine.RIGHT_XTER_KEY, character)
                        finishPresentation(passageName, passage)
                    }
                }
            )
        ) {
            // In this branch the fragment does not rely on onBackChange. It restores the saved
            // background itself, records it as seen and finishes the presentation directly.
            binding.backgroundImageView1.setImageResource(
                App.newGameEngine.getBackgroundResourceFromName(
                    Prefs.getString(
                        NewGameEngine.LAST_USED_BACKGROUND, ""
                    )
                )
            )
            backgroundSet.add(App.newGameEngine.getBackgroundResourceFromName(Prefs.getString(
                NewGameEngine.LAST_USED_BACKGROUND, "")))

            if (App.newGameEngine.type.isNotEmpty()) {
                initTypeDisplay(App.newGameEngine.type)
            }
            finishPresentation(passageName, passage)
        }
    }

    private fun initInsufficientBalanceConfig(needed: Int) {
        TopUpActivity.show(requireContext(), isForceMode = true)
    }

    /**
     * "left" and "screenplay" show the left roller, and "right" shows the right one. Any other
     * type changes nothing on screen, but it is still stored in currentPassageType.
     */
    internal fun initTypeDisplay(type: String) {

        if (currentPassageType == type) return

        when (type) {

            "left" -> {
                binding.rightRoller.setVisible(false)
                binding.leftRoller.setVisible(true)
            }

            "right" -> {
                binding.leftRoller.setVisible(false)
                binding.rightRoller.setVisible(true)
            }

            "screenplay" -> {
                binding.rightRoller.setVisible(false)
                binding.leftRoller.setVisible(true)
            }
        }
        currentPassageType = type
    }

    /**
     * There are three paths. A new image that is not in backgroundSet, with a non-zero secondary
     * image, plays the split transition. An image that differs from oldBackground but was seen
     * before only fades. The same image as oldBackground is set with no animation.
     */
    private fun initBackgroundDisplay(type: String,
                                      backgroundImage: Int,
                                      onFinish: () -> Unit,
                                      onAbort: () -> Unit) {
        if (App.newGameEngine.secondaryBackgroundImage != 0 &&
            oldBackground != backgroundImage &&
            !backgroundSet.contains(backgroundImage)
        ) {

            initBackgroundReplaceAnimation(backgroundImage,  binding.backgroundImageView1)
            val secondaryImage = App.newGameEngine.secondaryBackgroundImage
            initBackgroundReplaceAnimation(secondaryImage,  binding.backgroundImageView2)
            binding.actionLayout.visibility = View.GONE

            val isRightRollerVisible = binding.rightRoller.isVisible
            val isLeftRollerVisible = binding.leftRoller.isVisible

            // Rollers stay hidden while the split transition plays
            if (isRightRollerVisible)
                binding.rightRoller.setVisible(false)
            if (isLeftRollerVisible)
                binding.leftRoller.setVisible(false)
            // Sets the transition to 2750 ms. This applies to each direction, because the listener
            // below sends the layout back to its start.
            binding.motionLayout.setTransitionDuration(2750)

            // The listener below is registered before this delayed block runs. The transition runs
            // forward to end, the end case sends it back, and onFinish fires once it is back at
            // start.
            Handler(Looper.getMainLooper()).postDelayed({
                binding.motionLayout.transitionToStart()
                binding.motionLayout.transitionToEnd()
            }, 100)

            binding.motionLayout.setTransitionListener(object : TransitionAdapter() {

                override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                    super.onTransitionCompleted(motionLayout, currentId)

                    when (currentId) {

                        R.id.start -> {
                            binding.actionLayout.visibility = View.VISIBLE
                            // A roller that was visible before is shown again only if the new type
                            // allows it. The right roller stays hidden for "left" and
                            // "screenplay", and the left roller stays hidden for "right".
                            if (isRightRollerVisible && type != "left" && type != "screenplay")
                                binding.rightRoller.setVisible(true)
                            if (isLeftRollerVisible && type != "right")
                                binding.leftRoller.setVisible(true)
                            onFinish()
                        }

                        R.id.end -> {
                            motionLayout.transitionToStart()
                        }

                    }
                }
            })

        } else if (oldBackground != backgroundImage) {
            initBackgroundReplaceAnimation(backgroundImage, binding.backgroundImageView1)
            onAbort()
        } else {
            binding.backgroundImageView1.setImageResource(backgroundImage)
            onAbort()
        }
        // This is updated on every path as soon as the call is made, before any animation
        // finishes.
        oldBackground = backgroundImage
    }

    /**
     * Fades out the view, then swaps in the new image and fades it back in. The image is also set
     * by a posted runnable 160 ms after the fade-out starts, and set again at the end of the
     * fade-out before the fade-in.
     */
    private fun initBackgroundReplaceAnimation(newImage: Int, imageView: ImageView) {
        Handler(Looper.getMainLooper()).postDelayed( {imageView.setImageResource(newImage)},
            160)
        val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out)
        imageView.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                val fadeIn = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
                imageView.setImageResource(newImage)
                imageView.startAnimation(fadeIn)
            }
        })
    }

    internal fun initStartPassage() {
        // Throws if the engine has no start passage.
        initPassageDisplay(App.newGameEngine.getStartPassage()!!.name)

    }

    /**
     * Both views are cleared again here because the branch with no background image in
     * initPassagePresentation, and that method's fallback path, call this directly.
     */
    internal fun finishPresentation(passageName: String, passage: Passage) {
        binding.titleTextView.text = ""
        binding.linksLayout.removeAllViews()
        // Only the text before the first "(" and then before the first "[" is written out. For
        // example, "Hello [a](b)" gives "Hello [a]" after the first cut and "Hello " after the
        // second.
        val emulatedWriting = passage.text.substringBefore("(").substringBefore("[")
        App.newGameEngine.setMessage(binding.titleTextView,
            emulatedWriting, onComplete = {
                App.newGameEngine.initCurrentPassage(passage.text)
                passage.links?.let {
                    if (it.isNotEmpty())
                        // Link tiles appear only after setMessage reports completion, and only
                        // when the passage has at least one link.
                        initLinks(it)
                }
            })
        // The passage name is saved, and the ad step is called, without waiting for onComplete.
        Prefs.putString(NewGameEngine.CURRENT_PASSAGE_KEY, passageName)
        App.gameEngine.onNextStepAdMob()

    }
}
