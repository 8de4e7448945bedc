/*
 * Keys order by path segment, and fromName turns a full resource name into a key.
 */
package model

import collection.SortedKeySet

/** The document path after projects/{p}/databases/{d}/documents/. */
data class DocumentKey(val path: Paths.Path) : Comparable<DocumentKey> {
    override fun compareTo(other: DocumentKey): Int {
        val a = path.segments
        val b = other.path.segments
        for (i in 0 until minOf(a.size, b.size)) {
            val c = a[i].compareTo(b[i])
            if (c != 0) return c
        }
        // A prefix sorts first, so a/b comes before a/b/c; segments compare as strings, so b10
        // comes before b9.
        return a.size - b.size
    }

    companion object {
        /**
         * projects/x/databases/y/documents/rooms/r1 gives rooms/r1.
         */
        @JvmStatic
        fun fromName(name: String) = DocumentKey(Paths.Path(Paths.parse(name).segments.drop(5)))

        @JvmStatic
        fun empty() = DocumentKey(Paths.Path(emptyList()))

        @JvmField
        val EMPTY_SET = SortedKeySet<DocumentKey>(emptyList(), naturalOrder())
    }
}
