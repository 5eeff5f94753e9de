/*
 * Fetches Play install-referrer details and caches them as JSON in App.storage. getDetails returns
 * the cached copy, flagged isCache, while it is younger than CACHE_LIFE_TIME. Otherwise it
 * connects the InstallReferrerClient, saves the details on success and reports them. Failures and
 * disconnects reach the same callback with null details and a code, which isRepeatable classifies.
 */
package soft.eac.hollywoodvibes.app

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.Gson

object Referrer {
    /**
     * The Int part, 30*24*60*60*30 = 77,760,000, fits in an Int before the Long multiply, so this
     * is 77,760,000,000 ms, or 900 days.
     */
    private const val CACHE_LIFE_TIME = 30 * 24 * 60 * 60 * 30 * 1000L

    const val CODE_OK = 0
    const val CODE_SERVICE_UNAVAILABLE = 1
    const val CODE_NOT_SUPPORTED = 2
    /**
     * The when in getDetails matches responseCode against these values directly. The -1 is sent
     * only by onInstallReferrerServiceDisconnected.
     */
    const val CODE_SERVICE_DISCONNECTED = -1

    private const val KEY_REFERRER_CACHE = "KEY_REFERRER_CACHE"
    private val gson = Gson()

    private val client by lazy { InstallReferrerClient.newBuilder(App.instance).build() }

    /**
     * Only a disconnect or an unavailable service counts as repeatable; CODE_NOT_SUPPORTED does
     * not.
     */
    fun isRepeatable(code: Int) = code == CODE_SERVICE_DISCONNECTED || code == CODE_SERVICE_UNAVAILABLE

    private fun getCache(): Details? = App.storage.getString(KEY_REFERRER_CACHE)?.let {
        try {
            val details = gson.fromJson(it, Details::class.java)
            // Both an expired entry and JSON that fails to parse yield null, which makes
            // getDetails query the client again.
            if (System.currentTimeMillis() - details.createdAt >= CACHE_LIFE_TIME) return@let null
            // The saved JSON holds the false written at fetch time, so the flag is set here to
            // mark a stored copy.
            details.isCache = true
            details
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    private fun save(details: Details) {
        App.storage.put(KEY_REFERRER_CACHE, gson.toJson(details)).apply()
    }

    fun getDetails(call: (details: Details?, code: Int) -> Unit) {
        val cache = getCache()
        if (cache == null) {
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        CODE_OK -> {
                            val details = client.installReferrer.let {
                                Details(it.installReferrer, it.referrerClickTimestampSeconds, it.installBeginTimestampSeconds, it.googlePlayInstantParam)
                            }
                            save(details)
                            call(details, responseCode)
                            client.endConnection()
                        }
                        else -> call(null, responseCode)
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    call(null, CODE_SERVICE_DISCONNECTED)
                }
            })
        } else call(cache, CODE_OK)
    }

    data class Details(
            val installReferrer: String,
            val referrerClickTimestampSeconds: Long,
            val installBeginTimestampSeconds: Long,
            val googlePlayInstantParam: Boolean,
            var createdAt: Long = System.currentTimeMillis(),
            var isCache: Boolean = false,
    )
}
