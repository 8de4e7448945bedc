/*
 * Splits slash paths into segments, dropping empty ones: "/a//b/" gives [a, b].
 */
package model

object Paths {
    data class Path(val segments: List<String>) {
        fun getSegment(i: Int) = segments[i]
        override fun toString() = segments.joinToString("/")
    }

    @JvmStatic
    fun parse(path: String) = Path(path.split("/").filter { it.isNotEmpty() })
}
