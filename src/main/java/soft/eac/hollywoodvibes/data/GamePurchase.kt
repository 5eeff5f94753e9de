/*
 * An sku with an Int money amount and a Double realMoney defaulting to 0.0.
 */
package soft.eac.hollywoodvibes.data

data class GamePurchase(
    val sku: String,
    val money: Int,
    val realMoney: Double = 0.0)
