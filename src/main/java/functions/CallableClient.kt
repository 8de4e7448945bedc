package functions

import okhttp3.OkHttpClient

/** The client that sends callable-function requests. */
class CallableClient(@JvmField val http: OkHttpClient)
