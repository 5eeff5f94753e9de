/*
 * Strips every non-digit, then parses: "$ 1,500" gives 1500f, and null or digitless input gives
 * 0f.
 */
package soft.eac.hollywoodvibes.common

fun String?.toMoney(): Float = if (null == this) 0f else this.replace(Regex("[^\\d]+"), "").toFloatOrNull() ?: 0f
