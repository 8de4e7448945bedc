/*
 * A source of values that observers watch on their own executor, plus a future of its result.
 */
package common

import concurrent.ListenableResult
import java.util.concurrent.Executor

interface Observable<T> {
    fun addObserver(executor: Executor, observer: Observer<T>)
    fun removeObserver(observer: Observer<T>)
    fun getResult(): ListenableResult
}
