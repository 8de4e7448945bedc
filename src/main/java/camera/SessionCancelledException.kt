/*
 * Thrown when a capture session is cancelled; it has no message.
 */
package camera

class SessionCancelledException : Exception()
