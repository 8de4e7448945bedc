// Stand-in for the engine's accessibility-message handler of the bridge: holds the bridge.
package io.flutter.view

class AccessibilityMessageHandler(@JvmField val bridge: AccessibilityBridge)
