// Stand-in for the lifecycle library's LifecycleOwner: the owner a loader manager belongs to.
package androidx.lifecycle

interface u_2
