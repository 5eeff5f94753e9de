/*
 * Keeps the game's persistent state in App.storage: money split into earned and purchased parts,
 * subscribers, stability, an image pattern, a timeout end date and an ad step counter. Every
 * getter reads storage afresh, so nothing is cached in the object. The money, subscribers and
 * stability setters write through and then notify their listener lists, each guarded by its own
 * lock. A new listener is called at once with the current value. The ad counter is switched on by
 * turnOnStepTrackerForAdMob and advanced by onNextStepAdMob; every seventh step it marks an ad as
 * due and fires onRiseAdMobListener, and onAdMobShowed clears the mark.
 */
package soft.eac.hollywoodvibes

import com.google.gson.Gson
import java.util.Date
import java.util.Locale
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.data.GamePurchase

class GameEngine {

    companion object {

        private const val KEY_GAME_MONEY_NAME = "KEY_GAME_MONEY_NAME"

        private const val KEY_PURCHASED_MONEY_NAME = "KEY_PURCHASED_MONEY_NAME"

        private const val KEY_SUBSCRIBERS_NAME = "KEY_SUBSCRIBERS_NAME"

        private const val KEY_STABILITY_NAME = "KEY_STABILITY_NAME"

        private const val KEY_END_TIMEOUT_NAME = "KEY_END_TIMEOUT_NAME"

        private const val KEY_IS_NEED_SHOW_ADMOB = "KEY_IS_NEED_SHOW_ADMOB"

        private const val KEY_ADMOB_STEP_TRACKER_COUNTER = "KEY_ADMOB_STEP_TRACKER_COUNTER"

        private const val ADMOB_COUNT_STEP_PERIOD = 7

        private const val KEY_LAST_IMAGE_PATTERN = "KEY_LAST_IMAGE_PATTERN"

        /**
         * Built lazily because its entries call string(), which needs App.instance.
         * addPurchasedMoney matches on the first entry whose sku fits, so with a duplicate sku
         * only the first one counts.
         */
        val gamePurchases by lazy {
            listOf(
                    GamePurchase("money_purchase_debug", 1000),
                    GamePurchase("money_purchase_debug_2", 1000),
                    GamePurchase(string(R.string.com_led_hollywoodvibes_small), 15000, 4.99),
                    GamePurchase(string(R.string.com_led_hollywoodvibes_medium), 50000, 9.99),
                    GamePurchase(string(R.string.com_led_hollywoodvibes_big), 250000, 19.99),
                    GamePurchase(string(R.string.com_led_hollywoodvibes_superbig), 1000000, 29.99),
                    GamePurchase(string(R.string.com_led_hollywoodvibes_legendary), 10000000, 99.99)
            )
        }

        val gameSubscriptions = listOf(
                GameBilling.SUBSCRIPTION_WEEKLY,
                GameBilling.SUBSCRIPTION_ANNUAL
        )

        fun string(stringId: Int) = App.instance.getString(stringId)

    }

    private val gson: Gson = Gson()

    private val onChangeMoneyListeners = mutableListOf<(money: Int) -> Unit>()

    private val onChangeSubscribesListeners = mutableListOf<(subscribers: Int) -> Unit>()

    private val onChangeStabilityListeners = mutableListOf<(stability: Int) -> Unit>()

    /**
     * Assigning a listener while an ad is already due invokes it at once, so an ad that became due
     * while no listener was set still gets raised.
     */
    var onRiseAdMobListener: (() -> Unit)? = null
        set(value) {
            field = value
            if (value != null && isNeedShowAdMob)
                value.invoke()
        }

    private var gameMoney: Int
        get() = App.storage.getInt(KEY_GAME_MONEY_NAME, 0)
        set(value) {
            App.storage.put(KEY_GAME_MONEY_NAME, value).apply()
            // Listeners are passed the total money, not the stored part, so they always see game
            // plus purchased money.
            onChangeMoney(money)
        }

    private var purchasedMoney: Int
        get() = App.storage.getInt(KEY_PURCHASED_MONEY_NAME, 0)
        set(value) {
            App.storage.put(KEY_PURCHASED_MONEY_NAME, value).apply()
            onChangeMoney(money)
        }

    val money: Int
        get() = gameMoney + purchasedMoney

    val purchaseMoney: Int
        get() = purchasedMoney

    private var isNeedShowAdMob: Boolean
        get() = App.storage.getBoolean(KEY_IS_NEED_SHOW_ADMOB, false)
        set(value) {
            App.storage.put(KEY_IS_NEED_SHOW_ADMOB, value).apply()
        }

    // An ad becomes due every ADMOB_COUNT_STEP_PERIOD steps and stays due until it is shown
    private var adMobStepTrackerCounter: Int
        get() = App.storage.getInt(KEY_ADMOB_STEP_TRACKER_COUNTER, -1)
        set(value) {
            App.storage.put(KEY_ADMOB_STEP_TRACKER_COUNTER, value).apply()
            // Values 0 (tracker just switched on) and -1 (switched off) never raise an ad. Only
            // positive multiples of the period do, e.g. 7 and 14 but not 8.
            if (value > 0) {
                val isStep = value % ADMOB_COUNT_STEP_PERIOD == 0
                // Once set, the due flag survives later non-step increments until onAdMobShowed
                // clears it.
                isNeedShowAdMob = isNeedShowAdMob || isStep
                if (isStep) onRiseAdMobListener?.invoke()
            }
        }

    var subscribers: Int
        get() = App.storage.getInt(KEY_SUBSCRIBERS_NAME, 0)
        set(value) {
            App.storage.put(KEY_SUBSCRIBERS_NAME, value).apply()
            onChangeSubscribes(value)
        }

    var shouldShowPremium = false

    /**
     * A non-null value is stored lowercased with the default locale; null removes the key, so the
     * getter then returns whatever storage gives for a missing key.
     */
    var imagePattern: String?
        get() = App.storage.getString(KEY_LAST_IMAGE_PATTERN)
        set(value) {
            (value?.let { App.storage.put(KEY_LAST_IMAGE_PATTERN, value.lowercase(Locale.getDefault())) }
                    ?: App.storage.remove(KEY_LAST_IMAGE_PATTERN))
                    .apply()
        }

    var stability: Int
        get() = App.storage.getInt(KEY_STABILITY_NAME, 0)
        set(value) {
            App.storage.put(KEY_STABILITY_NAME, value).apply()
            onChangeStability(value)
        }

    private fun onChangeMoney(value: Int): List<(money: Int) -> Unit> {
        // Listeners run while the lock is held, so add or remove calls from other threads wait
        // until notification ends. The returned list is the live mutable list, not a copy.
        synchronized(onChangeMoneyListeners) {
            onChangeMoneyListeners.forEach { it.invoke(value) }
            return onChangeMoneyListeners
        }
    }

    private fun onChangeStability(value: Int): List<(stability: Int) -> Unit> {
        synchronized(onChangeStabilityListeners) {
            onChangeStabilityListeners.forEach { it.invoke(value) }
            return onChangeStabilityListeners
        }
    }

    private fun onChangeSubscribes(value: Int): List<(subscribers: Int) -> Unit> {
        synchronized(onChangeSubscribesListeners) {
            onChangeSubscribesListeners.forEach { it.invoke(value) }
            return onChangeSubscribesListeners
        }
    }

    // Spending takes purchased money first, the rest comes from game money
    fun addMoney(value: Int) {
        // Example: with 100 purchased, -150 gives -50, so purchased becomes 0 and game money drops
        // by 50. With -30, purchased becomes 70. Spending exactly 100 also takes the reset path.
        // Listeners fire once per setter that runs.
        if (value == 0) return
        if (value > 0) gameMoney += value
        else {
            val purchaseMoney = purchasedMoney + value
            if (purchaseMoney <= 0) {
                purchasedMoney = 0
                gameMoney += purchaseMoney
                App.gameBilling.resetPurchases()
            } else purchasedMoney += value
        }
    }

    fun addOnChangeMoney(listener: (money: Int) -> Unit) {
        synchronized(onChangeMoneyListeners) {
            // The listener gets the current total right away, while the lock is held.
            onChangeMoneyListeners.add(listener).also { listener.invoke(money) }
        }
    }

    fun addOnChangeStability(listener: (stability: Int) -> Unit) {
        synchronized(onChangeStabilityListeners) {
            onChangeStabilityListeners.add(listener).also { listener.invoke(stability) }
        }
    }

    fun addOnChangeSubscribes(listener: (subscribers: Int) -> Unit) {
        synchronized(onChangeSubscribesListeners) {
            onChangeSubscribesListeners.add(listener).also { listener.invoke(subscribers) }
        }
    }

    fun addPurchasedMoney(sku: String, purchaseData: String, dataSignature: String) {
        // An sku not in gamePurchases is ignored: no money is added and no revenue is recorded.
        gamePurchases.firstOrNull { it.sku == sku }?.let { purchase ->
            purchasedMoney += purchase.money
            App.statistics.revenue(sku, purchase.realMoney, 3, purchaseData, dataSignature)
        }
    }

    /**
     * The end date is stored as Gson JSON. The result is the milliseconds left, clamped to 0 once
     * past, e.g. end 10:00:05 and now 10:00:00 gives 5000.
     */
    fun getRestTimeout(currentDate: Date): Long {
        val endTimeout = App.storage.getString(KEY_END_TIMEOUT_NAME)
        return when (endTimeout) {
            null -> 0L
            else -> (gson.fromJson(endTimeout, Date::class.java).time - currentDate.time)
                    .takeIf { it >= 0L }
                    ?: 0L
        }
    }

    /**
     * True while the key exists, even after the end date has passed, until removeTimeout deletes
     * it.
     */
    fun hasTimeout(): Boolean = App.storage
            .getString(KEY_END_TIMEOUT_NAME, "").isNotEmpty()

    fun onAdMobShowed() {
        isNeedShowAdMob = false
    }

    fun onNextStepAdMob() {
        // Advances only while tracking is on. The increment reads storage and writes back through
        // the setter, which decides whether an ad is due.
        if (adMobStepTrackerCounter > -1)
            ++adMobStepTrackerCounter
    }

    fun removeOnChangeMoney(listener: (money: Int) -> Unit) = synchronized(onChangeMoneyListeners) {
        onChangeMoneyListeners.remove(listener)
    }

    fun removeOnChangeStability(listener: (stability: Int) -> Unit) = synchronized(onChangeStabilityListeners) {
        onChangeStabilityListeners.remove(listener)
    }

    fun removeOnChangeSubscribes(listener: (subscribers: Int) -> Unit) = synchronized(onChangeSubscribesListeners) {
        onChangeSubscribesListeners.remove(listener)
    }

    fun removeTimeout() = App.storage.remove(KEY_END_TIMEOUT_NAME).apply()

    /**
     * Leaves purchased money, the stored timeout and any pending ad flag as they are. Setting the
     * counter to -1 turns tracking off without raising an ad.
     */
    fun reset() {
        gameMoney = 0
        subscribers = 0
        stability = 0
        adMobStepTrackerCounter = -1
        imagePattern = null
    }

    fun showPremium() {
        shouldShowPremium = true
    }

    /**
     * The request set by showPremium is never cleared here. It is only suppressed while
     * gameBilling reports a subscription.
     */
    fun shouldShowPremium(): Boolean = when (shouldShowPremium) {
        true -> !App.gameBilling.hasSubscription()
        else -> false
    }

    /**
     * Stores the date as JSON in the form getRestTimeout parses back.
     */
    fun startTimeout(date: Date) = App.storage
            .put(KEY_END_TIMEOUT_NAME, gson.toJson(date)).apply()

    fun turnOnStepTrackerForAdMob() {
        // Zero enables tracking without raising an ad; the first onNextStepAdMob makes it 1.
        adMobStepTrackerCounter = 0
    }

}
