/*
 * Supplies a value of type T from get.
 */
package inject

interface Factory<T> {
    fun get(): T
}
