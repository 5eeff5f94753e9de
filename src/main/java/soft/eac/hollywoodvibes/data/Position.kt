package soft.eac.hollywoodvibes.data

/**
 * Where a passage sits in the story file's editor map; the JSON gives {"x":"100","y":"200"}.
 */
data class Position(
    val x: String,
    val y: String
)
