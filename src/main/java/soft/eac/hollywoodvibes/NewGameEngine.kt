/*
 * Runs a branching story loaded from a raw JSON scenario. It turns passage-text markers such as
 * "set: $rent = ..." into saved preferences, LiveData values, background and character choices,
 * and money changes. getStartPassage resumes from a saved passage name and sets isResumedPlay,
 * which changes the fallback character in later lookups. For each passage, initCurrentPassage
 * stores variables, initPassageBackgroundAndType redraws only when the background or side changes,
 * and initPassageTransaction applies money through App.gameEngine. The branch getters map stored
 * preference strings to passage names or text, and setMessage reveals text word by word through
 * callbacks posted to the main looper.
 */
package soft.eac.hollywoodvibes

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import java.io.InputStreamReader
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.data.Link
import soft.eac.hollywoodvibes.data.Passage
import soft.eac.hollywoodvibes.data.Scenario

class NewGameEngine(private val context: Context) {

    /**
     * Becomes true only in getStartPassage when a saved passage name exists, and it is never set
     * back to false here. While it is true, getCharacterByBackground falls back to the saved
     * RIGHT_XTER_KEY drawable for unknown names.
     */
    var isResumedPlay = false
    /**
     * Holds the balance captured at the start of initPassageTransaction, and addMoney tests the
     * new amount against it.
     */
    private var currentBalance = 0

    /**
     * Because this handler uses the main looper, the posted word-by-word callbacks run on the UI
     * thread and can set TextView text.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val gson = Gson()

    /**
     * Holds the last side that was applied, "left" or "right". Because it starts empty, the first
     * initPassageBackgroundAndType call always reports a change, since the passage's type is at
     * least the default "left".
     */
    var type = ""
    /**
     * Set by getBackgroundResourceFromName to the id of the "02" variant when an "01" variant
     * exists, and to 0 in every other case.
     */
    var secondaryBackgroundImage = 0

    /**
     * rate and timer are filled only by initCurrentPassage and are never persisted; setting value
     * directly requires the main thread.
     */
    val rate = MutableLiveData<String>()
    val timer = MutableLiveData<String>()

    var motionLink = Link("", "", "", false)

    /**
     * Kotlin runs property initializers in declaration order, so gson above must stay declared
     * before this line. The raw story resource is read, parsed and closed once, when the engine is
     * constructed.
     */
    private var maleStoryLine = maleStoryLine().use { gson.fromJson(it, Scenario::class.java) }

    /**
     * Parses setAmount and, if the balance would go negative, reports the shortfall instead of
     * changing money. Example: balance 30 and "-50" give 30 - 50 = -20, so onComplete runs and
     * then insufficientBalance(20). With "+10" the amount is added and onComplete runs. Text that
     * is not a number, including "", only triggers onException.
     */
    private fun addMoney(
        onComplete: () -> Unit,
        insufficientBalance: (Int) -> Unit,
        onException: () -> Unit,
        setAmount: String
    ) {
        try {
            val amount = Integer.parseInt(setAmount)
            if ((currentBalance + amount) < 0) {
                onComplete()
                insufficientBalance(Math.abs(currentBalance + amount))
            } else {
                App.gameEngine.addMoney(amount)
                onComplete()
            }
        } catch (e: NumberFormatException) {
            onException()
        }
    }


    /**
     * The same table is used for background names and for explicit $character names. Any unmatched
     * name gets the default character, or the saved right-side character when play was resumed.
     */
    private fun getCharacterByBackground(background: String): Int {
        return when (background) {
            "malibu_house" -> R.drawable.images_characters_manager_normal
            "actress_manager" -> R.drawable.images_characters_manager_normal
            "actress_negotiations" -> R.drawable.images_characters_actress_normal
            "actress_party" -> R.drawable.images_characters_actress_beautiful
            "doctor_cabinet" -> R.drawable.images_characters_doctor_normal
            "michael_party" -> R.drawable.images_characters_michael_drunk
            "michaeloffice" -> R.drawable.images_characters_michael_phone
            "negotiations_restaurant" -> R.drawable.images_characters_producer_normal
            "police_stop" -> R.drawable.images_characters_policeman_normal
            "waitress_malibu" -> R.drawable.images_characters_waitress_malibu_normal
            "michaelpool" -> R.drawable.images_characters_michael_normal
            "hollywood_hills_entrance" -> R.drawable.images_characters_security_normal
            "hollywood_hills_inside" -> R.drawable.images_characters_actress_normal
            "malibu_house_inside" -> R.drawable.images_characters_manager_normal
            "malibu_night" -> R.drawable.images_characters_actress_normal
            "drunk_girl_luxury" -> R.drawable.images_characters_actress_normal
            "drunk_girl_luxury_morning" -> R.drawable.images_characters_actress_underwear
            "malibu_model_dance" -> R.drawable.images_characters_malibu_model_dance_normal
            "malibu_model_dance_bikini" -> R.drawable.images_characters_malibu_model_dance_naked
            "malibu_model_bathroom_bikini" -> R.drawable.images_characters_malibu_model_bathroom_naked
            "malibu_model_bathroom" -> R.drawable.images_characters_malibu_model_bathroom_naked
            else -> if (isResumedPlay) Prefs.getInt(
                RIGHT_XTER_KEY,
                R.drawable.images_characters_michael_normal
            ) else R.drawable.images_characters_michael_normal
        }
    }

    /**
     * Tries four marker forms in order and returns the text after the first match, up to the next
     * ')'. " to it " is tested before " to ", so "set: $x to it 5)" yields "5" rather than "it 5".
     * Surrounding quotes are left for callers to strip. When no form matches, the result is "".
     */
    private fun getValueFromText(passageText: String, valueType: String): String {
        return if (passageText.contains("set: \$" + valueType + " = ", true)) {
            passageText.substringAfter("set: \$" + valueType + " = ").substringBefore(")")
        } else if (passageText.contains("set: \$" + valueType + " to it ", true)) {
            passageText.substringAfter("set: \$" + valueType + " to it ").substringBefore(")")
        } else if (passageText.contains("set: \$" + valueType + " to ", true)) {
            passageText.substringAfter("set: \$" + valueType + " to ").substringBefore(")")
        } else if (passageText.contains("set: \$" + valueType + " is ", true)) {
            passageText.substringAfter("set: \$" + valueType + " is ").substringBefore(")")
        } else {
            ""
        }
    }

    /**
     * Each call opens a new reader that the caller must close; it is used once, at construction,
     * inside use.
     */
    private fun maleStoryLine(): InputStreamReader {
        return InputStreamReader(context.resources.openRawResource(R.raw.male_storyline))
    }

    /**
     * Shows words[0..index] joined by single spaces, then schedules the next index 10 ms later.
     * When index reaches words.size, onComplete runs. Example: ["Hi","there"] shows "Hi", then "Hi
     * there", then calls onComplete. An empty list calls onComplete at once and leaves the view's
     * text unchanged.
     */
    private fun setMessage(
        view: TextView,
        words: List<String>,
        buf: StringBuilder,
        onComplete: () -> Unit,
        index: Int = 0
    ) {
        if (index in 0 until words.size) {
            if (index > 0) {
                buf.append(' ')
            }
            buf.append(words[index])
            view.text = buf.toString()
            handler.postDelayed({
                setMessage(
                    view,
                    words,
                    buf,
                    onComplete,
                    index + 1
                )
            }, 10L)
        } else {
            onComplete()
        }
    }

    /**
     * showPremium runs on every callback, while onAdMobShowed runs only when the callback reports
     * true.
     */
    fun showInterstitialAd(activity: Activity) {
        App.gameAdMob.showInterstitial(
            activity
        ) {
            App.gameEngine.showPremium()
            if (it) {
                App.gameEngine.onAdMobShowed()
            }
        }
    }

    /**
     * Maps the stored mention answer to a passage name; any other value, including unset, gives
     * "".
     */
    fun getAnswerCall(): String {
        val answer = Prefs.getString(MENTION_KEY, "")
        var name = ""
        when (answer) {
            "true" -> name = "answer_mention"
            "false" -> name = "answer_false"
        }
        return name
    }

    /**
     * getIdentifier returns 0 for a missing drawable. The "01" variant wins over the plain name.
     * Example: for "pool", images_background_pool01 is returned if it exists, and the secondary id
     * becomes pool02's id or 0. Otherwise the plain images_background_pool id is returned, which
     * may itself be 0.
     */
    fun getBackgroundResourceFromName(background: String): Int {
        val res = context.resources.getIdentifier(
            "images_background_$background",
            "drawable",
            context.packageName
        )

        val res1 = context.resources.getIdentifier(
            "images_background_${background}01",
            "drawable",
            context.packageName
        )

        val res2 = context.resources.getIdentifier(
            "images_background_${background}02",
            "drawable",
            context.packageName
        )
        // Reset first so a secondary image from the previous background cannot remain when this
        // one has no "01" variant.
        secondaryBackgroundImage = 0
        return if (res1 != 0) {
            secondaryBackgroundImage = if (res2 != 0) res2 else 0
            res1
        }
        else res
    }

    /**
     * Unknown or unset drink values give "", as in the other preference mappers.
     */
    fun getFollowInstructionsPassage(): String {
        val drink = Prefs.getString(DRINK_KEY, "")
        var name = ""
        when (drink) {
            "drunky" -> name = "moto_no_arrest"
            "drunkhead" -> name = "moto_arrest"
        }
        return name
    }

    /**
     * "true" yields a passage name, "false" yields a literal sentence, and anything else yields
     * "".
     */
    fun getManagerEvent(): String {
        val answer = Prefs.getString(FRIEND_CASTING_KEY, "")
        var name = ""
        when (answer) {
            "true" -> name = "manager_line"
            "false" -> name = "I have a manager, his name is Michael."
        }
        return name
    }

    fun getManagerEvent2(): String {
        val answer = Prefs.getString(FRIEND_CASTING_KEY, "")
        var name = ""
        when (answer) {
            "true" -> name = "manager_lie"
            "false" -> name = "no_manager"
        }
        return name
    }

    /**
     * Reaching the scenario's start passage by name also resets App.gameEngine, including during a
     * resume whose saved passage is the start. An unknown name returns null.
     */
    fun getPassageByName(name: String): Passage? {
        val passageByName = maleStoryLine.getPassageByName(name)
        if (passageByName == maleStoryLine.startPassage) {
            App.gameEngine.reset()
        }
        return passageByName
    }

    fun getRent(): String {
        return Prefs.getString(RENT_KEY, "")
    }

    fun getRentFailType(): String {
        val rent = Prefs.getString(RENT_KEY, "")
        var name = ""
        when (rent) {
            "badapt" -> name = "badapt_fail"
            "badhotel" -> name = "badhotel_fail"
            "luxuryapt" -> name = "luxuryapt_fail"
            "luxuryhotel" -> name = "luxuryhotel_fail"
        }
        return name
    }

    fun getRentSuccessType(): String {
        val rent = Prefs.getString(RENT_KEY, "")
        var name = ""
        when (rent) {
            "badapt" -> name = "badapt_success"
            "badhotel" -> name = "badhotel_succes"
            "luxuryapt" -> name = "luxuryapt_success"
            "luxuryhotel" -> name = "luxuryhotel_success"
        }
        return name
    }

    fun getSkipIt(): String {
        val answer = Prefs.getString(MENTION_KEY, "")
        var name = ""
        when (answer) {
            "true" -> name = "skip_mention"
            "false" -> name = "Say that you are completely frustrated with Michael’s work and ask him to leave you alone."
        }
        return name
    }

    /**
     * A null or empty save starts fresh without marking a resume. Otherwise the saved passage is
     * used, falling back to the start passage if it is not found; isResumedPlay stays true even in
     * that fallback.
     */
    fun getStartPassage(): Passage? {
        val lastSave = Prefs.getString(CURRENT_PASSAGE_KEY, "")
        return if (lastSave.isNullOrEmpty()) {
            maleStoryLine.startPassage
        } else {
            isResumedPlay = true
            getPassageByName(lastSave) ?: maleStoryLine.startPassage
        }
    }

    fun getStoryLineHealthState(): String {
        return Prefs.getString(STORY_LINE_KEY, "")
    }

    /**
     * The ad step tracker and the listener are installed only after 4000 ms on the main thread,
     * and the closure holds the activity until then.
     */
    fun initAds(activity: Activity) {
        Handler(Looper.getMainLooper()).postDelayed({
            App.gameEngine.turnOnStepTrackerForAdMob()
            App.gameEngine.onRiseAdMobListener = {
                showInterstitialAd(activity)
            }
        }, 4000)
    }

    /**
     * Because when stops at the first match, at most one variable is handled per passage, checked
     * in this order. A passage with both $drink and $mention stores only drink. Quoted values lose
     * their quotes, so "\"true\"" is stored as "true". A marker in an unrecognised form stores "".
     */
    fun initCurrentPassage(passageText: String) {
        when {
            passageText.contains("set: \$rent") -> {
                Prefs.putString(
                    RENT_KEY,
                    getValueFromText(passageText, "rent").removeSurrounding("\"")
                )
            }
            passageText.contains("set: \$storyline") -> {
                Prefs.putString(
                    STORY_LINE_KEY,
                    getValueFromText(passageText, "storyline").removeSurrounding("\"")
                )
            }
            passageText.contains("set: \$drink") -> {
                Prefs.putString(
                    DRINK_KEY,
                    getValueFromText(passageText, "drink").removeSurrounding("\"")
                )
            }
            passageText.contains("set: \$mention") -> {
                Prefs.putString(
                    MENTION_KEY,
                    getValueFromText(passageText, "mention").removeSurrounding("\"")
                )
            }
            passageText.contains("set: \$friend_casting") -> {
                Prefs.putString(
                    FRIEND_CASTING_KEY,
                    getValueFromText(passageText, "friend_casting").removeSurrounding("\"")
                )
            }
            // rate and timer go only to LiveData, so they are lost when the engine is recreated.
            passageText.contains("set: \$rate") -> {
                rate.value = getValueFromText(passageText, "rate").removeSurrounding("\"")
            }
            passageText.contains("set: \$timer") -> {
                timer.value = getValueFromText(passageText, "timer").removeSurrounding("\"")
            }
        }
    }

    /**
     * Resolves the passage's background, side and character, and calls onBackChange only when the
     * background differs from the saved one or the side differs from type. It returns whether that
     * happened.
     */
    fun initPassageBackgroundAndType(
        passage: Passage,
        onBackChange: (
            backgroundId: Int,
            type: String,
            character: Int
        ) -> Unit
    ): Boolean {
        // When the passage names no background, the last saved one is reused.
        var background = Prefs.getString(LAST_USED_BACKGROUND, "")
        // Starting from the last applied side lets a passage without $type keep the current side.
        var type = this.type

        if (passage.text.contains("set: \$background = ", true)) {
            background =
                passage.text.substringAfter("set: \$background = ").substringBefore(")")
                    .removeSurrounding("\"")
        }
        var character = getCharacterByBackground(background)

        if (passage.text.contains("set: \$type = ", true)) {
            type = passage.text.substringAfter("set: \$type = ").substringBefore(")")
                .removeSurrounding("\"")
        }
        // A passage with no $type when no side has been applied yet is shown as "left".
        if (type.isEmpty()) {
            type = "left"
        }

        val characterName =
            when {
                passage.text.contains("set: \$character = ", true) ->
                    passage.text.substringAfter("set: \$character = ").substringBefore(")")
                        .removeSurrounding("\"")
                else -> ""
            }
        // An explicit $character forces "right" whatever $type said, and its portrait replaces the
        // one derived from the background.
        if (characterName.isNotEmpty()) {
            type = "right"
            character = getCharacterByBackground(characterName)
        }

        // Example: if the saved background is "michaelpool" and the side is "left", a passage with
        // no markers keeps both, so nothing is redrawn and false is returned.
        val isChanged =
            (background != Prefs.getString(LAST_USED_BACKGROUND, "") || type != this.type)

        if (isChanged) {
            // Only names that resolve to a drawable are saved, so an unknown name is still passed
            // on with id 0 but later passages compare against the older saved name.
            if (getBackgroundResourceFromName(background) != 0) {
                Prefs.putString(LAST_USED_BACKGROUND, background)
            }

            onBackChange(
                getBackgroundResourceFromName(background),
                type,
                character
            )
        }
        // type is stored even when nothing changed.
        this.type = type
        return isChanged
    }

    /**
     * Tries the "set: $money = " amount first and, if it does not parse, the "to" form through the
     * exception callback. Example: with "(set: $money to -200)" and a balance of 150, the "="
     * delimiter is missing, so substringAfter returns the whole text, which fails to parse. Then
     * -200 is tried, 150 - 200 = -50, and insufficientBalance(50) follows onComplete. If both
     * forms fail, neither callback runs. The marker test here is case-sensitive.
     */
    fun initPassageTransaction(
        passage: Passage,
        onComplete: () -> Unit,
        insufficientBalance: (needed: Int) -> Unit
    ) {
        currentBalance = App.gameEngine.money
        var amount = ""
        if (passage.text.contains("set: \$money", false)) {
            amount =
                passage.text.substringAfter("set: \$money to ")
                    .substringBefore(")").removeSurrounding("\"")
            val setAmount =
                passage.text.substringAfter("set: \$money = ").substringBefore(")")
                    .removeSurrounding("\"")
            // the "to" form is tried when the "=" amount is not a number
            addMoney(
                onComplete,
                insufficientBalance, { addMoney(
                    onComplete,
                    insufficientBalance,
                    {
                        println("Failed to add Money ==> ")
                    },
                    amount
                ) }, setAmount
            )
        } else {
            onComplete()
        }
    }

    /**
     * Trims the message; a blank message or a negative index clears the view and completes at
     * once. Otherwise, after 5 ms, the words are split on spaces with empty pieces dropped, so
     * runs of spaces collapse to one. index is not passed on, so the reveal always starts from the
     * first word.
     */
    fun setMessage(
        view: TextView,
        msg: String,
        onComplete: () -> Unit,
        index: Int = 0
    ) {
        val message = msg.trim()
        if (index < 0 || message.isEmpty()) {
            view.text = ""
            onComplete()
        } else {
            handler.postDelayed({
                setMessage(
                    view,
                    message.split(" ")
                        .filter { it.isNotEmpty() }, StringBuilder(),
                    onComplete
                )
            }, 5)
        }
    }

    /**
     * Preference key names; these strings are the stored keys, so renaming one makes earlier saved
     * values unreadable.
     */
    companion object {
        const val CURRENT_PASSAGE_KEY = "CURRENT_PASSAGE_KEY"
        const val DRINK_KEY = "DRINK_KEY"
        const val FRIEND_CASTING_KEY = "FRIEND_CASTING_KEY"
        const val LAST_USED_BACKGROUND = "LAST_USED_BACKGROUND"
        const val MENTION_KEY = "MENTION_KEY"
        const val RENT_KEY = "RENT_KEY"
        const val RIGHT_XTER_KEY = "RIGHT_XTER_KEY"
        const val STORY_LINE_KEY = "STORY_LINE_KEY"
    }
}
