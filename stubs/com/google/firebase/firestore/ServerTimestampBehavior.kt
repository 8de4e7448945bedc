// Stand-in for the Firestore SDK's ServerTimestampBehavior: how a pending server timestamp reads.
package com.google.firebase.firestore

enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }
