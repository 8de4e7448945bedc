/*
 * Wraps a print job's info and pairs it with a sink that receives the outcome as a success flag
 * and an optional message.
 */
package printing

import android.print.PrintJobInfo

class PrintJobRef(@JvmField val info: PrintJobInfo) {
    /**
     * Compares against STATE_COMPLETED only, so failed, cancelled and running jobs all read false.
     */
    val isCompleted get() = info.state == PrintJobInfo.STATE_COMPLETED
}

/** Told the outcome of printing. */
fun interface PrintSink {
    fun finish(adapter: PrintAdapter, success: Boolean, message: String?)
}

class PrintAdapter(@JvmField var job: PrintJobRef?, @JvmField val sink: PrintSink)
