package scope

/** Where a session's work runs. */
interface WorkContext
