package app.bridge2

import androidx.work.impl.WorkDatabase_Impl

/** Insert adapter for a table of [database]; kind 0 is dependency(work_spec_id, prerequisite_id). */
class DependencyAdapter(database: WorkDatabase_Impl, kind: Int)
