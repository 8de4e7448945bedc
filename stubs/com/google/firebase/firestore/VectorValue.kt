// Stand-in for the Firestore SDK's VectorValue: a vector of doubles.
package com.google.firebase.firestore

class VectorValue(values: DoubleArray) {
    private val values = values.copyOf()

    fun toArray() = values.copyOf()
}
