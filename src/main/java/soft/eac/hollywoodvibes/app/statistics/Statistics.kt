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
 * Hands every event to Amplitude and Facebook's AppEventsLogger. A failing sink (for example an SDK
 * that was not started) is reported and skipped, so analytics never breaks the game.
 */
class Statistics(private val context: Context) {

    companion object {
        fun args(): JSONObject = JSONObject()

        private const val CURRENCY = "USD"
    }

    // Built on first use: Facebook's SDK must be started by then (App.onCreate does it).
    private val facebook by lazy { AppEventsLogger.newLogger(context) }

    fun event(name: String) {
        safe { Amplitude.getInstance().logEvent(name) }
        safe { facebook.logEvent(name) }
    }

    fun event(name: String, args: JSONObject) {
        safe { Amplitude.getInstance().logEvent(name, args) }
        safe { facebook.logEvent(name, args.toBundle()) }
    }

    fun revenue(sku: String, price: Double, type: Int, purchaseData: String, signature: String) {
        safe {
            Amplitude.getInstance().logRevenueV2(
                Revenue()
                    .setProductId(sku)
                    .setPrice(price)
                    .setQuantity(1)
                    // The caller's type code is kept as a plain label.
                    .setRevenueType("type_$type")
                    .setReceipt(purchaseData, signature)
            )
        }
        safe { facebook.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(CURRENCY)) }
    }

    // Facebook takes only strings and numbers as parameter values
    private fun JSONObject.toBundle(): Bundle = Bundle().also { bundle ->
        keys().forEach { key ->
            when (val value = opt(key)) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                null -> Unit
                else -> bundle.putString(key, value.toString())
            }
        }
    }

    private inline fun safe(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
