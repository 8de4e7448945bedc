// Stand-in for the Firestore SDK's FirebaseFirestoreException: an exception carrying a status code.
package com.google.firebase.firestore

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { UNAVAILABLE, UNAUTHENTICATED }
}
