package fonts

// Marks one emoji in a text.
class EmojiSpan
