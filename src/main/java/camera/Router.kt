/*
 * Hands a session controller to whatever handles it.
 */
package camera

fun interface Router {
    fun dispatch(controller: SessionController)
}
