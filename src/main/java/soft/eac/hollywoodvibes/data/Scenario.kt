/*
 * Maps scenario JSON through Gson, renaming the hyphenated and short keys, and looks up passages.
 */
package soft.eac.hollywoodvibes.data

import com.google.gson.annotations.SerializedName

data class Scenario(
    val name: String,
    @SerializedName("startnode")
    val startNode: String?,
    val creator: String,
    @SerializedName("creator-version")
    val creatorVersion: String,
    @SerializedName("ifid")
    val ifId: String,
    val passages: List<Passage>
)
{
    /**
     * Always the first passage in the list, whatever startNode says; throws on an empty list.
     */
    val startPassage
        get() = passages[0]

    /**
     * Among duplicate names the first passage wins; gives null when nothing matches.
     */
    fun getPassageByName(name: String?) = passages.firstOrNull { name == it.name }
}
