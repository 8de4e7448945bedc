package J5

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import l0.ResultFuture

/** Resolver; kind 2 (the one used) forwards [a]'s outcome, settling [a] with null once [c] ms pass first. */
class a_2(val a: ResultFuture, val b: ScheduledExecutorService, val c: Long, val d: Int) : l0.i_2<Any?> {
    override fun g(completer: l0.h_2<Any?>): Any? {
        a.b.f.whenComplete { value, error -> if (error == null) completer.b(value) else completer.c(error) }
        b.schedule(Runnable { a.b.f.complete(null) }, c, TimeUnit.MILLISECONDS)
        return "TimeoutFuture[$c ms]"
    }
}
