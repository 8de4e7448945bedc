// Stand-in for the work manager's Room database: an SQLite database the work queries run on.
package androidx.work.impl

import android.database.sqlite.SQLiteDatabase

abstract class WorkDatabase {
    @JvmField
    val db: SQLiteDatabase = SQLiteDatabase.create(null)

    /** Asserts the caller is not inside a transaction of this database. */
    fun assertNotSuspendingTransaction() {
        // Rejects any open transaction, unlike Room, which only rejects one opened by a suspending
        // transaction.
        check(!db.inTransaction()) { "Cannot access database inside a transaction." }
    }
}
