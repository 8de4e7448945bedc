// Stand-in for the engine's accessibility-message handler of the bridge (a_2): holds the bridge.
package io.flutter.view

class a_2(@JvmField val a: Any?)
