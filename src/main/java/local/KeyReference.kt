/*
 * Two orders over references, key then id or id then key; both cast their arguments, so other
 * types throw ClassCastException.
 */
package local

import model.DocumentKey

/** A reference from id [id] to document [key]. */
data class KeyReference(val key: DocumentKey, val id: Int) {
    companion object {
        @JvmField
        val BY_KEY: Comparator<Any?> = compareBy<Any?>({ (it as KeyReference).key }, { (it as KeyReference).id })

        @JvmField
        val BY_ID: Comparator<Any?> = compareBy<Any?>({ (it as KeyReference).id }, { (it as KeyReference).key })
    }
}
