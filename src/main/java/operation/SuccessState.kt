/*
 * A State holding a possibly null result value.
 */
package operation

import types.State

class SuccessState(@JvmField val result: Any?) : State
