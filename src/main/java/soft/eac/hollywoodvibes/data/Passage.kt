/*
 * One passage: its text, outgoing links, name, pid and a Position.
 */
package soft.eac.hollywoodvibes.data

data class Passage(
    val text: String,
    val links: List<Link>,
    val name: String,
    val pid: String,
    val position: Position
)
