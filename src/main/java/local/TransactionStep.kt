/*
 * A Runnable for TransactionRunner.runTransaction that reaches the database through the
 * dispatcher's target, which must be a TransactionRunner.
 */
package local

import app.dispatch.CallbackDispatcher
import org.json.JSONObject

class TransactionStep(private val dispatcher: CallbackDispatcher, private val kind: Int) : Runnable {
    // Kind 0: builds each document's overlay from its pending mutations in batch order, then clears the migration mark.
    override fun run() {
        val db = (dispatcher.target as TransactionRunner).db
        val overlays = LinkedHashMap<String, JSONObject>()
        db.rawQuery("SELECT document, field, value FROM mutations ORDER BY batch_id", null).use {
            // Rows arrive in batch_id order, so a later batch overwrites a field: batch 1 sets
            // a=x, batch 2 sets a=y, and the overlay is {"a":"y"}.
            while (it.moveToNext()) overlays.getOrPut(it.getString(0)) { JSONObject() }.put(it.getString(1), it.getString(2))
        }
        for ((document, fields) in overlays) {
            // REPLACE swaps a document's whole overlay row for the new field set.
            db.execSQL("INSERT OR REPLACE INTO overlays VALUES (?, ?)", arrayOf(document, fields.toString()))
        }
        db.execSQL("DELETE FROM migrations WHERE name = ?", arrayOf("overlays"))
    }
}
