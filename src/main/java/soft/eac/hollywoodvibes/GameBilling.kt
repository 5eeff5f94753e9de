/*
 * Wraps the Play Billing client for one-time products and subscriptions, and reports purchases to
 * Amplitude as revenue. Each public query first checks whether the client is ready; if not, it
 * goes through connect and calls itself again once setup returns OK, and otherwise hands an empty,
 * null or error result to its callback. Purchase results arrive through onPurchasesUpdated, which
 * acknowledges and credits purchases, then consumes the owned in-app items through resetPurchases
 * so they can be bought again. Subscription state is kept in two places: the hasSubscription flag
 * and an expiry timestamp stored in App.storage.
 */
package soft.eac.hollywoodvibes

import android.app.Activity
import android.app.Application
import android.content.Context
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Revenue
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.util.Calendar
import java.util.Date
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.app.statistics.Statistics

/**
 * purchases and subscribes are the SKU lists sent in detail queries; the class registers itself as
 * the billing client's purchase listener.
 */
class GameBilling(context: Context, private val purchases: List<String>, private val subscribes: List<String>) :
    PurchasesUpdatedListener {
    private val billing: BillingClient
    private var client: AmplitudeClient
    /**
     * Callbacks queued by launchBillingFlow; onPurchasesUpdated calls each of them with the next
     * purchase result and then clears the list, so a listener fires at most once. Both places that
     * touch the list synchronize on it.
     */
    private val flowListeners = mutableListOf<(billingResult: BillingResult, purchase: List<Purchase>?) -> Unit>()

    init {
        client = Amplitude.getInstance()
            .initialize(context, "")
        if (context is Application) client.enableForegroundTracking(context)
        billing = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    /**
     * Null and empty lists are ignored. resetPurchases starts without waiting for the asynchronous
     * acknowledgements.
     */
    private fun acceptPurchases(purchases: List<Purchase>?) {
        if (purchases == null) return
        if (purchases.isEmpty()) return
        purchases.forEach { acceptPurchase(it) }
        resetPurchases()
    }

    /**
     * Set from the latest subscription query; hasSubscription() also checks the stored expiry, so
     * false here does not by itself mean there is no subscription.
     */
    private var hasSubscription = false

    private fun acceptPurchase(purchase: Purchase) {
        // Unspecified and pending purchases are neither acknowledged nor credited here.
        if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) return
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) return
        billing.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        ) {
            // Crediting happens only after a successful acknowledgement; each SKU of a multi-SKU
            // purchase is credited separately with the same receipt JSON and signature.
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                purchase.skus.forEach { sku ->
                    App.gameEngine.addPurchasedMoney(
                        sku,
                        purchase.originalJson,
                        purchase.signature
                    )
                }
            }
        }
    }

    /**
     * Calls back at once with OK when already connected; otherwise the callback gets the setup
     * response code, or -1 if the service disconnects.
     */
    private fun connect(call: (Int) -> Unit) {
        if (billing.isReady) return call.invoke(BillingClient.BillingResponseCode.OK)
        billing.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                println("Billing Service Disconnected ==> ")
                call.invoke(-1)
            }

            override fun onBillingSetupFinished(result: BillingResult) {
                call.invoke(result.responseCode)
                println("Billing Service Setup Finished ==> ")
            }
        })
    }

    /**
     * Reports true only when the consume call returns OK; a failed reconnect reports false without
     * attempting the consume.
     */
    private fun consume(purchase: Purchase, call: (Boolean) -> Unit) {
        if (!billing.isReady)
            return connect {
                if (it == BillingClient.BillingResponseCode.OK) consume(purchase, call)
                else call.invoke(false)
            }
        billing.consumeAsync(
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        ) { result, _ ->
            println(result)
            call.invoke(result.responseCode == BillingClient.BillingResponseCode.OK)
        }
    }

    /**
     * The callback receives OK once the subscription list has been read, or the failing connection
     * code. It fires before the follow-up in-app purchase query, whose result is discarded.
     */
    fun checkSubscriptions(call: ((Int) -> Unit)? = null) {
        if (!billing.isReady)
            return connect {
                if (it == BillingClient.BillingResponseCode.OK)
                    checkSubscriptions(call)
                else
                    call?.invoke(it)
            }
        querySubscriptions {
            hasSubscription = it.isNotEmpty()
            // The expiry is recomputed only when no unexpired cached date exists, so a cached
            // expiry is kept until it passes.
            if (!hasSubscriptionCache()) {
                // Cache the latest expiry date derived from the purchase time
                var maxDate = 0L
                it.forEach { order ->
                    order.skus.forEach { sku ->
                        when (sku) {
                            SUBSCRIPTION_WEEKLY -> {
                                // Example: a weekly order bought at time T gives T + 7 ×
                                // 86,400,000 = T + 604,800,000 ms.
                                val forDate = order.purchaseTime + (ONE_DAY_IN_MILLISECONDS * 7)
                                // maxDate makes writes within one pass only move forward, so the
                                // stored value ends as the latest expiry across all orders and
                                // SKUs.
                                if (forDate > maxDate) {
                                    maxDate = forDate
                                    createSubscriptionOnDays(forDate)
                                }
                            }
                            SUBSCRIPTION_ANNUAL -> {
                                // An annual order adds 365 × 86,400,000 = 31,536,000,000 ms, a
                                // fixed 365 days whether or not a leap year falls in between.
                                val forDate = order.purchaseTime + (ONE_DAY_IN_MILLISECONDS * 365)
                                if (forDate > maxDate) {
                                    maxDate = forDate
                                    createSubscriptionOnDays(forDate)
                                }
                            }
                        }
                    }
                }
            }
            call?.invoke(BillingClient.BillingResponseCode.OK)
            queryPurchases {
            }
        }
    }

    fun disconnect() {
        // Ends the connection only when ready; the next public call reconnects through connect.
        if (billing.isReady) billing.endConnection()
    }

    /**
     * Queries details for the whole in-app SKU list from the constructor and returns the entry
     * matching sku, or null if it isn't listed, no list comes back or connecting fails.
     */
    fun getPurchaseDetails(sku: String, call: (SkuDetails?) -> Unit) {
        if (!billing.isReady)
            return connect {
                if (it == BillingClient.BillingResponseCode.OK)
                    getPurchaseDetails(sku, call)
                else
                    call.invoke(null)
            }
        billing.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                .setSkusList(purchases)
                .build()
        ) { _, purchases ->
            call.invoke(purchases?.firstOrNull { it.sku == sku })
        }
    }

    /**
     * Same as getPurchaseDetails, but against the subscription SKU list with the SUBS type.
     */
    fun getSubscribeDetails(sku: String, call: (SkuDetails?) -> Unit) {
        if (!billing.isReady)
            return connect {
                if (it == BillingClient.BillingResponseCode.OK)
                    getSubscribeDetails(sku, call)
                else
                    call.invoke(null)
            }
        billing.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS)
                .setSkusList(subscribes)
                .build()
        ) { _, subscribes ->
            call.invoke(subscribes?.firstOrNull { it.sku == sku })
        }
    }

    /**
     * True if the last query found any subscription, or if the stored expiry is still in the
     * future.
     */
    fun hasSubscription() = hasSubscription || hasSubscriptionCache()

    /**
     * The listener is queued before the flow starts so that it receives the result delivered to
     * onPurchasesUpdated. A failed reconnect returns without launching.
     */
    fun launchBillingFlow(
        activity: Activity,
        skuDetails: SkuDetails,
        listener: ((billingResult: BillingResult, purchase: List<Purchase>?) -> Unit)? = null
    ) {
        if (!billing.isReady) {
            return connect {
                if (it == BillingClient.BillingResponseCode.OK) launchBillingFlow(activity, skuDetails, listener)
            }
        }
        println("Purchase start: " + skuDetails.sku)
        listener?.let {
            synchronized(flowListeners) {
                flowListeners.add(it)
            }
        }
        billing.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        )
    }

    /**
     * OK results are acknowledged and credited; ITEM_ALREADY_OWNED consumes the owned in-app items
     * so the product can be bought again. Other codes, such as a user cancel, go straight to
     * notifying listeners.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                acceptPurchases(purchases)
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                resetPurchases()
            }
        }
        // Every queued listener receives this result whatever its response code, then the queue is
        // emptied.
        synchronized(flowListeners) {
            if (flowListeners.isNotEmpty()) {
                flowListeners.forEach {
                    it.invoke(billingResult, purchases)
                }
                flowListeners.clear()
            }
        }
        if (purchases.isNullOrEmpty()) return
        purchases.forEach {
            // The price comes from the GameEngine.gamePurchases entry whose sku matches the
            // purchase's first SKU; with no match, revenue is logged at 0.0. Only the first SKU is
            // used as the product id.
            val purchase = GameEngine.gamePurchases.find { gp -> gp.sku == it.skus.firstOrNull() }
            client.logRevenueV2(
                Revenue()
                    .setProductId(it.skus.firstOrNull())
                    .setQuantity(it.quantity)
                    .setPrice(purchase?.realMoney ?: 0.0)
                    .apply {
                        setReceipt(it.originalJson, it.signature)
                    })
        }
    }

    /**
     * A failed connection yields an empty list, so callers can't tell it apart from having no
     * purchases.
     */
    fun queryPurchases(call: (List<Purchase>) -> Unit) {
        if (!billing.isReady)
            return connect {
                if (it == BillingClient.BillingResponseCode.OK) queryPurchases(call)
                else call.invoke(emptyList())
            }
        billing.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
            call.invoke(purchases)
        }
    }

    /**
     * Same as queryPurchases for the SUBS type; checkSubscriptions treats any non-empty result as
     * an active subscription.
     */
    fun querySubscriptions(call: (List<Purchase>) -> Unit) {
        if (!billing.isReady)
            return connect {
                if (it == BillingClient.BillingResponseCode.OK) querySubscriptions(call)
                else call.invoke(emptyList())
            }
        billing.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases ->
            call.invoke(purchases)
        }
    }

    /**
     * Consumes each in-app purchase the query returns; the outcome of each consume is only
     * printed.
     */
    fun resetPurchases() {
        queryPurchases {
            it.forEach {
                consume(it) {
                    println("Consumed: $it")
                }
            }
        }
    }

    companion object {
        const val SUBSCRIPTION_WEEKLY = "com.led.hollywoodvibes.weekly"
        const val SUBSCRIPTION_ANNUAL = "com.led.hollywoodvibes.annuall"

        /**
         * Built on first access from App.instance.
         */
        val statistics by lazy { Statistics(App.instance) }

        /**
         * 24 × 60 × 60 × 1000 milliseconds.
         */
        private const val ONE_DAY_IN_MILLISECONDS = 86400000L

        /**
         * Key in App.storage for the subscription expiry in epoch milliseconds; a value of 0 or no
         * value means no cached subscription.
         */
        private const val KEY_SUBSCRIPTION_CACHE = "KEY_SUBSCRIPTION_CACHE"
    }

    /**
     * Overwrites the stored expiry unconditionally, even with an earlier date.
     */
    private fun createSubscriptionOnDays(date: Long) {
        App.storage.put(KEY_SUBSCRIPTION_CACHE, date).apply()
    }

    /**
     * Example: days = 3 stores the current time plus three calendar days; a negative value stores
     * a past date, which hasSubscriptionCache treats as expired.
     */
    fun createSubscriptionOnDays(days: Int) {
        createSubscriptionOnDays(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.timeInMillis)
    }

    /**
     * True only for a positive stored timestamp later than now; the check reads the current system
     * time on every call.
     */
    private fun hasSubscriptionCache(): Boolean {
        val date = App.storage.getLong(KEY_SUBSCRIPTION_CACHE, 0)
        return when {
            date > 0 -> {
                val currentDate = Date().time
                if (currentDate < date) {
                    true
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
    }
}
