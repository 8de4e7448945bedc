/*
 * Acts only in onTextChanged: with the shared registry LOADED it spans emoji in the inserted
 * range, and while LOADING it registers one cached callback that later spans the whole text.
 */
package keys

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.widget.EditText
import fonts.EmojiRegistry
import fonts.InitCallback

// Marks the emoji of an edit text's new text while enabled; before the emoji data is loaded it waits for it.
class EnabledTextWatcher(@JvmField val editText: EditText) : TextWatcher {
    var enabled = true
    var initCallback: InitCallback? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Spans need a Spannable, so plain CharSequences are skipped; disabling stops new marks
        // but leaves existing ones.
        if (!enabled || s !is Spannable) return
        val registry = EmojiRegistry.get()
        when (registry.loadState()) {
            // Only the count inserted chars are scanned: inserting "a😀" at 3 scans 3 until 6.
            EmojiRegistry.LOADED -> registry.process(s, start, start + count)
            // The callback is made once and reused, so repeated edits while loading register the
            // same object, which the registry's set keeps once.
            EmojiRegistry.LOADING -> registry.register(initCallback ?: InitCallback { processOnEnable(editText, EmojiRegistry.LOADED) }.also { initCallback = it })
        }
    }

    companion object {
        // With the emoji data loaded, marks the emoji of the whole text (spans only: the selection stays).
        @JvmStatic
        fun processOnEnable(editText: EditText, loadState: Int) {
            if (loadState != EmojiRegistry.LOADED) return
            val text = editText.editableText
            EmojiRegistry.get().process(text, 0, text.length)
        }
    }
}
