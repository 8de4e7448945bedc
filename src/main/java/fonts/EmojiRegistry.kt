/*
 * A single registry whose LOADING or LOADED state and waiting callbacks share one read-write lock;
 * onLoaded flips the state and runs the callbacks, while process scans text without the lock for
 * code points in two fixed ranges.
 */
package fonts

import android.text.Spannable
import android.text.Spanned
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

// The emoji data: loading until onLoaded, then it marks the emoji of texts.
class EmojiRegistry private constructor() {
    @JvmField
    val lock: ReadWriteLock = ReentrantReadWriteLock()

    @JvmField
    val initCallbacks: MutableSet<InitCallback> = HashSet()
    private var state = LOADING

    fun loadState() = lock.readLock().withLock { state }

    fun register(callback: InitCallback) = lock.writeLock().withLock { initCallbacks.add(callback) }

    fun onLoaded() {
        // Callbacks are copied and cleared under the write lock but run after it is released, so
        // no lock is held while their code runs.
        val callbacks = lock.writeLock().withLock {
            state = LOADED
            initCallbacks.toList().also { initCallbacks.clear() }
        }
        callbacks.forEach { it.onInitialized() }
    }

    // Sets an EmojiSpan on each unmarked emoji between start and end.
    fun process(text: Spannable, start: Int, end: Int) {
        var i = start
        while (i < end) {
            val codePoint = Character.codePointAt(text, i)
            // Steps by code point: U+1F600 takes two chars, so next is i + 2.
            val next = i + Character.charCount(codePoint)
            // An existing EmojiSpan over the range is kept, so running process twice on the same
            // text adds none.
            if ((codePoint in 0x1F000..0x1FAFF || codePoint in 0x2600..0x27BF) && text.getSpans(i, next, EmojiSpan::class.java).isEmpty()) {
                text.setSpan(EmojiSpan(), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            i = next
        }
    }

    companion object {
        const val LOADING = 0
        const val LOADED = 1
        private var instance: EmojiRegistry? = null

        /**
         * init makes the instance on its first call and reuses it after; get throws
         * IllegalStateException before that.
         */
        @JvmStatic
        fun init(): EmojiRegistry = instance ?: EmojiRegistry().also { instance = it }

        @JvmStatic
        fun get(): EmojiRegistry = checkNotNull(instance) { "EmojiRegistry is not initialized" }
    }
}
