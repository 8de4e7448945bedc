/*
 * Holds an emoji helper implementation created for one edit text.
 */
package emoji

import android.widget.EditText
import shared.HelperImpl

// Emoji support of an edit text.
class EditTextHelper(editText: EditText) {
    @JvmField
    val impl: Any = HelperImpl(editText)
}
