// Stand-in for the Firestore SDK's FirebaseFirestore: an instance bound to one database.
package com.google.firebase.firestore

import model.DatabaseId

class FirebaseFirestore(@JvmField val databaseId: DatabaseId)
