/*
 * Builds a text watcher for an edit text and registers it on that text at construction;
 * textWatcher keeps it reachable.
 */
package shared

import android.text.TextWatcher
import android.widget.EditText
import keys.EnabledTextWatcher

class HelperImpl(editText: EditText) {
    @JvmField
    val textWatcher: TextWatcher = EnabledTextWatcher(editText).also { editText.addTextChangedListener(it) }
}
