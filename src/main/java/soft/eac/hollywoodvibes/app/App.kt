/*
 * Holds process-wide singletons in the companion object, each built lazily on first use, and sets
 * up ads, Facebook events and Prefs at startup. showReview asks the Play review API for a review
 * flow and launches it on the given activity. It calls onRate when that flow finishes, or when the
 * request fails with an exception. An atomic flag stops overlapping calls from starting a second
 * request.
 */
package soft.eac.hollywoodvibes.app

import android.app.Activity
import android.app.Application
import android.content.Context

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import com.pixplicity.easyprefs.library.Prefs

import java.util.concurrent.atomic.AtomicBoolean

import soft.eac.appmvptemplate.common.Storage
import soft.eac.hollywoodvibes.GameAdMob
import soft.eac.hollywoodvibes.GameBilling
import soft.eac.hollywoodvibes.GameEngine
import soft.eac.hollywoodvibes.NewGameEngine
import soft.eac.hollywoodvibes.app.statistics.Statistics

class App : Application() {

    companion object {
        /**
         * Reading this, or any lazy value below that uses it, before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App

        val storage by lazy { Storage.getInstance(instance, "HOLLYWOOD_VIBES") }
        val gameEngine by lazy { GameEngine() }
        val newGameEngine by lazy { NewGameEngine(instance) }
        /**
         * Billing receives the sku of each entry in GameEngine.gamePurchases, plus the
         * subscription list.
         */
        val gameBilling by lazy { GameBilling(instance, GameEngine.gamePurchases.map { it.sku }, GameEngine.gameSubscriptions) }
        val gameAdMob by lazy { GameAdMob(instance) }
        /**
         * This is fixed at false, so showReview always uses ReviewManagerFactory rather than
         * FakeReviewManager.
         */
        val isDebug by lazy { false }
        val statistics by lazy { Statistics(instance) }
    }

    private val isActiveRequest = AtomicBoolean()

    override fun onCreate() {
        super.onCreate()
        // Must run before gameAdMob.init(), which builds GameAdMob from instance.
        instance = this
        gameAdMob.init()
        FacebookSdk.sdkInitialize(applicationContext)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
        AppEventsLogger.activateApp(this)
        Prefs.Builder().setContext(this).setMode(Context.MODE_PRIVATE).setPrefsName(packageName).setUseDefaultSharedPreference(true).build()
    }

    fun showReview(activity: Activity, onRate: () -> Unit) {
        // A call made while the flag is set returns at once, without making a request.
        if (isActiveRequest.get()) return
        isActiveRequest.set(true)
        val manager = if (isDebug) FakeReviewManager(this) else ReviewManagerFactory.create(this)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                statistics.event("Set Review")
                val flow = manager.launchReviewFlow(activity, request.result)
                // The listener fires whether the flow succeeds or fails, so onRate runs in both
                // cases.
                flow.addOnCompleteListener { onRate() }
            } else request.exception?.let {
                it.printStackTrace()
                onRate()
            }
        }
    }
}
