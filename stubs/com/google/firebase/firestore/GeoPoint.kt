// Stand-in for the Firestore SDK's GeoPoint: a latitude/longitude pair.
package com.google.firebase.firestore

data class GeoPoint(val latitude: Double, val longitude: Double)
