// Stand-in for the sign-in SDK's internal client-version source.
package com.google.android.gms.internal.firebase_auth_api

class zzaeu(private val version: String) {
    fun zzb() = "Android/$version"

    companion object {
        @JvmStatic
        fun zza() = zzaeu("1.0")
    }
}
