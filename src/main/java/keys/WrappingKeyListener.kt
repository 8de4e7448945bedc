package keys

import android.text.method.KeyListener

// Marks a key listener of an emoji-enabled field; keys go to the wrapped listener.
class WrappingKeyListener(wrapped: KeyListener) : KeyListener by wrapped
