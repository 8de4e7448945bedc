package camera.bridge

/** Auth token cache; [x] drops the token. */
class AuthProvider(var a: String?) {
    fun x() {
        a = null
    }
}

/** App-check token cache; [w] drops the token. */
class AppCheckProvider(var a: String?) {
    fun w() {
        a = null
    }
}

class Channel(val b: AuthProvider, val c: AppCheckProvider)

/** Datastore talking over [c]. */
class i_2(val c: Channel)
