/*
 * Single-method callback that EmojiRegistry.onLoaded calls once loading ends.
 */
package fonts

fun interface InitCallback {
    fun onInitialized()
}
