// Stand-in for the sign-in SDK's FirebaseAuth: its app (name, API key), tenant id and custom auth domain.
package com.google.firebase.auth

class FirebaseAuth(@JvmField val app: App, private val tenantId: String?, @JvmField var customAuthDomain: String?) {
    class Options(@JvmField val apiKey: String?)

    class App(@JvmField val name: String, @JvmField val options: Options) {
        @JvmField
        var deleted = false

        fun checkNotDeleted() = check(!deleted) { "App deleted" }
    }

    fun getTenantId(): String? = tenantId
}
