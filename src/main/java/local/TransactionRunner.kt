/*
 * Creates its three tables on construction if absent, and runs each piece of work inside one
 * SQLite transaction on the same database.
 */
package local

import android.database.sqlite.SQLiteDatabase

// The local store: pending mutations, the document overlays built from them, and the data migrations still to run.
class TransactionRunner(@JvmField val db: SQLiteDatabase) {
    init {
        db.execSQL("CREATE TABLE IF NOT EXISTS mutations (document TEXT, batch_id INTEGER, field TEXT, value TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS overlays (document TEXT PRIMARY KEY, fields TEXT)")
        db.execSQL("CREATE TABLE IF NOT EXISTS migrations (name TEXT PRIMARY KEY)")
        // Sets the overlays mark on every construction unless it is already present; a duplicate
        // is ignored rather than an error.
        db.execSQL("INSERT OR IGNORE INTO migrations VALUES ('overlays')")
    }

    // Runs step in one transaction: committed when it returns, rolled back when it throws.
    fun runTransaction(label: String, step: Runnable) {
        db.beginTransaction()
        try {
            step.run()
            // Must come after step and before endTransaction: endTransaction commits only a
            // transaction marked successful.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
