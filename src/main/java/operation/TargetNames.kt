/*
 * Names the set bits: 5 gives "preview|still image"; bits above 4 are ignored.
 */
package operation

object TargetNames {
    @JvmStatic
    fun describe(targets: Int): String =
        listOf(1 to "preview", 2 to "video", 4 to "still image").filter { targets and it.first != 0 }
            .joinToString("|") { it.second }
}
