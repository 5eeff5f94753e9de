/*
 * A named link with a nullable target, a pid and a broken flag.
 */
package soft.eac.hollywoodvibes.data

data class Link(
    val name: String,
    val link: String?,
    val pid: String,
    val broken: Boolean
)
