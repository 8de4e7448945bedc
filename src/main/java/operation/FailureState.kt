/*
 * A State holding the non-null Throwable it was made with.
 */
package operation

import types.State

class FailureState(@JvmField val throwable: Throwable) : State
