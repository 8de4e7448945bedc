// Stand-in for the Firestore SDK's DocumentReference: a document key within a FirebaseFirestore.
package com.google.firebase.firestore

import model.DocumentKey

data class DocumentReference(val key: DocumentKey, val firestore: FirebaseFirestore)
