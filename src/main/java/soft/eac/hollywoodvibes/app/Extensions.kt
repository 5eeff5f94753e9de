/*
 * Parses loose text, e.g. "$1,234" as 1.234; unparsable input gives 0.0.
 */
package soft.eac.hollywoodvibes.app

private val doubleRegex = Regex("[^\\d,\\.]+")
fun String?.safeDouble(): Double = try {(this ?: "").replace(doubleRegex, "").replace(",", ".").toDouble()} catch (e: Throwable){e.printStackTrace(); 0.0}
