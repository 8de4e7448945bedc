// Stand-in for the lifecycle library's (renamed) state observer G_2: an observer a session host keeps.
package androidx.lifecycle

import impl.StateObserver

abstract class G_2 : StateObserver
