/*
 * Receives a result code with optional data, and a request to log the compressed profile.
 */
package events

import java.io.Serializable

interface EventListener {
    fun onResultCode(resultCode: Int, resultData: Serializable?)

    fun logCompressedProfile()
}
