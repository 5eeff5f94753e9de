/*
 * Fetches the current date and time by scraping a time web page inside a deferred Single. Also
 * formats money as dollar strings with comma grouping and a dot decimal.
 */
package soft.eac.hollywoodvibes.common

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import soft.eac.appmvptemplate.common.rx.SubRX
import soft.eac.appmvptemplate.common.rx.standardIO

object Utils
{
    // The pattern allows at most two fraction digits and drops trailing zeros. The symbols are
    // Russian ones (char 160 groups, a comma is the decimal), whatever the device's locale.
    private val format = DecimalFormat("#,###.##", DecimalFormatSymbols(Locale("ru")))

    fun getExactTime(
        subscriber: SubRX<Date>
    )
    {
        // The blocking request runs only when the Single is subscribed, not when getExactTime is
        // called.
        val single = Single.create<Date> { emitter: SingleEmitter<Date> ->
            val response = okhttp3.OkHttpClient.Builder().build()
                .newCall(
                    okhttp3.Request.Builder()
                        .get()
                        .url("https://time.is/ru/")
                        .build()
                )
                .execute()
            if (response.isSuccessful)
            {
                val page = response.body?.string() ?: ""
                // The time text is whatever lies between the closing '>' of the first '<time' tag
                // and the next '<'.
                val start = page.indexOf(">", page.indexOf("<time")) + 1
                val end = page.indexOf("<", start)
                val time = page.substring(start, end)
                val dateStart = page.indexOf(">", page.indexOf("clockdate", end)) + 1
                val dateEnd = page.indexOf("<", dateStart)

                // Keeps the second comma-separated field of the date text, which must hold the
                // day, the month name and the year separated by spaces.
                val date = page
                    .substring(dateStart, dateEnd)
                    .split(',')[1]
                    .trim()
                val locale = Locale("ru")

                // The day is padded to two digits, so '5' becomes '05', then joined with month,
                // year and time to fit the parser pattern below.
                val dateTime = "${date
                    .split(' ')[0]
                    .padStart(2, '0')} ${date
                    .split(' ')[1]} ${date
                    .split(' ')[2]} $time"

                val parser = SimpleDateFormat("dd MMM yyyy HH:mm:ss", locale)
                // Replaces the locale's month names so that MMM matches the month words in the
                // page text.
                parser.dateFormatSymbols = DateFormatSymbols
                    .getInstance(locale)
                    .apply {
                        months = arrayOf(
                            "января",
                            "февраля",
                            "марта",
                            "апреля",
                            "мая",
                            "июня",
                            "июля",
                            "августа",
                            "сентября",
                            "октября",
                            "ноября",
                            "декабря"
                        )
                    }
                emitter.onSuccess(parser.parse(dateTime))
            }
            else
            {
                // On success body.string() reads and closes the body; on failure it is closed here
                // before the error is emitted.
                response.close()
                emitter.onError(Exception())
            }
        }
        standardIO(single, subscriber)
    }

    // Exactly 1000000 prints "$ 1 million". Otherwise 1234.5 formats as "1 234,5" with a char 160
    // group, then becomes "$ 1,234.5". The lock is needed because DecimalFormat is not
    // thread-safe.
    fun money2text(value: Float) = "$ ${
        if (1000000f == value)
            "1 million"
        else
            synchronized(format) { format.format(value) }
    }".replace(',', '.').replace((160).toChar(), ',')

    fun money2text(value: Int) = money2text(value.toFloat())
}
