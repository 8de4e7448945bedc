// Stand-in for the work manager's generated database: an in-memory SQLite database with the dependency table.
package androidx.work.impl

class WorkDatabase_Impl : WorkDatabase() {
    init {
        db.execSQL("CREATE TABLE dependency (work_spec_id TEXT, prerequisite_id TEXT)")
    }
}
