/*
 * Checks, under Robolectric, the money text formatter, the money and number parsers on odd input,
 * and how Referrer serves its stored install details by age. The details helper writes a cache
 * entry, then reads back what getDetails reports.
 */
package soft.eac.hollywoodvibes.common

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import soft.eac.hollywoodvibes.Host
import soft.eac.hollywoodvibes.app.App
import soft.eac.hollywoodvibes.app.Referrer
import soft.eac.hollywoodvibes.app.safeDouble

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Before
    fun setUp() = Host.prepare(RuntimeEnvironment.getApplication())

    // The same text whatever the device's locale (here en-US).
    @Test
    fun moneyText() {
        // A round million takes the word form, while one more keeps digit grouping.
        assertEquals("$ 1 million", Utils.money2text(1000000))
        assertEquals("$ 1,000,001", Utils.money2text(1000001))
        assertEquals("$ 1,234,567.25", Utils.money2text(1234567.25f))
    }

    @Test
    fun parsing() {
        // Every digit is kept and the dot dropped, so 1,250.50 becomes 125050 rather than 1250.5.
        assertEquals(125050f, "$1,250.50".toMoney())
        assertEquals(0f, "free".toMoney())
        assertEquals(0f, (null as String?).toMoney())
        // A lone comma is read as the decimal point, but mixing a dot and a comma gives 0.
        assertEquals(1.5, "$1,5".safeDouble(), 0.0)
        assertEquals(0.0, "1.234,5".safeDouble(), 0.0)
        assertEquals(0.0, "free".safeDouble(), 0.0)
        assertEquals(0.0, (null as String?).safeDouble(), 0.0)
    }

    private fun details(ageDays: Long?): Pair<Referrer.Details?, Int> {
        val saved = ageDays?.let {
            // One day is 86,400,000 ms, so ageDays 899 saves a timestamp 899 days in the past;
            // null saves unparsable text instead.
            Gson().toJson(Referrer.Details("utm_source=ads", 1, 2, false, System.currentTimeMillis() - it * 86_400_000L))
        }
        App.storage.put("KEY_REFERRER_CACHE", saved ?: "{broken").apply()
        var answer: Pair<Referrer.Details?, Int>? = null
        Referrer.getDetails { d, code -> answer = d to code }
        // The !! requires getDetails to have called back before it returns.
        return answer!!
    }

    // Without a Play Store the referrer service answers "not supported" at once.
    @Test
    fun referrerCache() {
        val (cached, ok) = details(899)
        assertEquals(Referrer.CODE_OK, ok)
        assertEquals("utm_source=ads", cached!!.installReferrer)
        assertTrue(cached.isCache)
        for (age in listOf(901L, null)) {
            val (fresh, code) = details(age)
            assertNull(fresh)
            assertEquals(Referrer.CODE_NOT_SUPPORTED, code)
        }
    }
}
