package L

import l0.ResultFuture

/** An async transform step. */
interface a_2<I, O> {
    fun apply(parameter: I): g5.q_2<O>
}

object l_2 {
    /** An already completed future whose value is null. */
    @JvmField
    val c: g5.q_2<Any?> = ResultFuture().also { it.b.f.complete(null) }
}
