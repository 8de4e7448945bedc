/*
 * Pools query objects. acquire reuses the most recently released query, or builds a new one if the
 * pool is empty, and always installs a new all-null argument array of the requested size. release
 * returns the query to a pool guarded by the pool's own lock.
 */
package room

/** A pooled SQL statement whose argument slots are numbered from 1. */
class SqlQuery private constructor(@JvmField var sql: String, @JvmField var args: Array<String?>) {
    fun bindNull(index: Int) {
        // Slots count from 1, so index 1 writes args[0]; index 0, or an index above argCount,
        // throws ArrayIndexOutOfBoundsException.
        args[index - 1] = null
    }

    fun bindString(index: Int, value: String) {
        args[index - 1] = value
    }

    fun release() {
        synchronized(pool) { pool.add(this) }
    }

    companion object {
        private val pool = ArrayList<SqlQuery>()

        @JvmStatic
        fun acquire(argCount: Int, sql: String): SqlQuery {
            val query = synchronized(pool) { pool.removeLastOrNull() } ?: return SqlQuery(sql, arrayOfNulls(argCount))
            query.sql = sql
            // A new array rather than the old one, so values bound before release never reach the
            // query's next user.
            query.args = arrayOfNulls(argCount)
            return query
        }
    }
}
