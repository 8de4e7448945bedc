/*
 * A channel holding auth and app-check token caches, and a datastore that talks over that channel.
 */
package camera.bridge

/** Auth token cache; [invalidateToken] drops the token. */
class AuthProvider(var token: String?) {
    /**
     * Sets the token to null, so any later read of token gives null.
     */
    fun invalidateToken() {
        token = null
    }
}

/** App-check token cache; [invalidateToken] drops the token. */
class AppCheckProvider(var token: String?) {
    fun invalidateToken() {
        token = null
    }
}

class Channel(val authProvider: AuthProvider, val appCheckProvider: AppCheckProvider)

/** Datastore talking over [channel]. */
class Datastore(val channel: Channel)
