/*
 * Holds one wrapper's track groups. prepare stores them before it notifies the dispatcher, so
 * anything the dispatcher triggers can already read them. Until prepare runs, assertPrepared
 * throws IllegalStateException.
 */
package playback

import app.dispatch.CallbackDispatcher
import source.ArrayHolder

class StreamWrapper {
    lateinit var trackGroupArray: ArrayHolder

    fun assertPrepared() = check(::trackGroupArray.isInitialized) { "Wrapper not prepared" }

    // Called once its tracks are known.
    fun prepare(dispatcher: CallbackDispatcher, groups: ArrayHolder) {
        trackGroupArray = groups
        dispatcher.onWrapperPrepared()
    }
}
