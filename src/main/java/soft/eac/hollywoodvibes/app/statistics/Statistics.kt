/*
 * Sends every analytics event to two services at once: the shared Amplitude instance and a
 * Facebook logger built from the given context. Revenue goes to both, as a receipt in Amplitude
 * and a purchase in Facebook.
 */
package soft.eac.hollywoodvibes.app.statistics

import android.content.Context
import android.os.Bundle

import com.amplitude.api.Amplitude
import com.amplitude.api.Revenue
import com.facebook.appevents.AppEventsLogger

import java.math.BigDecimal
import java.util.Currency

import org.json.JSONObject

/**
 * Hands every event and revenue to Amplitude and Facebook's AppEventsLogger.
 */
class Statistics(context: Context) {

    companion object {
        /**
         * Starts an empty argument object for event(name, args).
         */
        fun args(): JSONObject = JSONObject()
    }

    private val amplitude = Amplitude.getInstance()

    private val facebook = AppEventsLogger.newLogger(context)

    fun event(name: String) {
        amplitude.logEvent(name)
        facebook.logEvent(name)
    }

    fun event(name: String, args: JSONObject) {
        amplitude.logEvent(name, args)
        // Facebook gets the arguments as strings: each value goes through toString, so 3 arrives
        // as "3".
        facebook.logEvent(name, Bundle().apply { args.keys().forEach { putString(it, args.get(it).toString()) } })
    }

    fun revenue(sku: String, price: Double, type: Int, purchaseData: String, signature: String) {
        amplitude.logRevenueV2(
            Revenue()
                .setProductId(sku)
                .setPrice(price)
                // The caller's type code is kept as a plain label.
                .setRevenueType("type_$type")
                .setReceipt(purchaseData, signature)
        )
        // The price always reaches Facebook labelled as USD.
        facebook.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"))
    }
}
