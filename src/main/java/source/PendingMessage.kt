package source

// A source that can be asked to load more.
interface PendingMessage
