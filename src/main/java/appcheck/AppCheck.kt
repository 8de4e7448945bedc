/*
 * Types for app-check tokens. A stored token is restored from JSON or from a raw string, per-key
 * shared preferences hold tokens and are opened lazily, and a cache keeps the current token beside
 * its store.
 */
package appcheck

import android.content.Context
import inject.ValueHolder
import org.json.JSONException
import org.json.JSONObject

class TagLogger(@JvmField val tag: String)

object Tags {
    /**
     * One shared logger, tagged "AppCheck".
     */
    @JvmField val logger = TagLogger("AppCheck")
}

enum class TokenType { DEFAULT_APP_CHECK_TOKEN, UNKNOWN_APP_CHECK_TOKEN }

/** A token restored from storage; [expiresAt] is known only for the default kind. */
class StoredToken(@JvmField val type: TokenType, @JvmField val token: String, @JvmField val expiresAt: Long?) {
    companion object {
        /** Parses `{"token": ..., "expiresAt": ...}`; null when malformed. */
        @JvmStatic fun ofDefault(raw: String): StoredToken? = try {
            val json = JSONObject(raw)
            StoredToken(TokenType.DEFAULT_APP_CHECK_TOKEN, json.getString("token"), json.getLong("expiresAt"))
        } catch (e: JSONException) {
            null
        }

        /**
         * Never null: the whole raw string becomes the token, with no expiry.
         */
        @JvmStatic fun ofUnknown(raw: String): StoredToken? = StoredToken(TokenType.UNKNOWN_APP_CHECK_TOKEN, raw, null)
    }
}

/** Token storage in the shared preferences named after [key], opened once on first use. */
class TokenStore(context: Context, key: String) {
    /**
     * Opened on first access only, as the private preferences file "app_check." plus key.
     */
    private val prefs by lazy { context.getSharedPreferences("app_check.$key", Context.MODE_PRIVATE) }
    /**
     * The holder's lambda reads prefs, so the preferences open only when the lambda first runs.
     */
    @JvmField val preferences = ValueHolder { prefs }
}

class TokenCache(@JvmField val store: TokenStore) {
    @JvmField var cachedToken: StoredToken? = null
}
