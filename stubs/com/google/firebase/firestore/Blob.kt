// Stand-in for the Firestore SDK's Blob: an immutable byte string compared by content.
package com.google.firebase.firestore

class Blob(bytes: ByteArray) {
    private val bytes = bytes.copyOf()

    override fun equals(other: Any?) = other is Blob && bytes.contentEquals(other.bytes)
    override fun hashCode() = bytes.contentHashCode()
}
