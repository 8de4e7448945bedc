// Stand-in for the sign-in SDK's FirebaseAuth: its app (name, API key), tenant id and custom auth domain.
package com.google.firebase.auth

class FirebaseAuth(@JvmField val a: App, private val tenantId: String?, @JvmField var B_3: String?) {
    class Options(@JvmField val apiKey: String?)

    class App(@JvmField val name: String, @JvmField val options: Options) {
        @JvmField
        var deleted = false

        fun checkNotDeleted() = check(!deleted) { "App deleted" }
    }

    /** The tenant id. */
    fun b(): String? = tenantId
}
