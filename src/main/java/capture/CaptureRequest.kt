/*
 * A capture request identified by its request id.
 */
package capture

class CaptureRequest(@JvmField val requestId: Int)
