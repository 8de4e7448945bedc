package collect

/** Elements to take a snapshot of. */
interface ElementSource : Iterable<Any?>
