/*
 * Runs raw SQL on a work database, binding the arguments itself.
 */
package db

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import androidx.work.impl.WorkDatabase
import room.SqlQuery

object DbUtil {
    /** Runs [query] with its bound arguments; a null argument binds SQL NULL. */
    @JvmStatic
    fun query(db: WorkDatabase, query: SqlQuery, maybeCopy: Boolean): Cursor =
        db.db.rawQueryWithFactory({ _, driver, table, statement ->
            query.args.forEachIndexed { i, arg -> if (arg == null) statement.bindNull(i + 1) else statement.bindString(i + 1, arg) }
            // The cursor uses the statement that the factory has just bound.
            SQLiteCursor(driver, table, statement)
        }, query.sql, null, "")
}
