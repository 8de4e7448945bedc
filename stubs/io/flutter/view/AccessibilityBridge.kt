// Stand-in for the engine's accessibility bridge: builds and sends accessibility events for the nodes of its view.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import shared.AccessibilityMessages

class AccessibilityBridge(@JvmField val rootAccessibilityView: View, messages: AccessibilityMessages) {
    init {
        messages.handler = AccessibilityMessageHandler(this)
    }

    fun obtainAccessibilityEvent(virtualViewId: Int, eventType: Int): AccessibilityEvent = AccessibilityEvent.obtain(eventType).apply {
        packageName = rootAccessibilityView.context.packageName
        setSource(rootAccessibilityView, virtualViewId)
    }

    fun sendAccessibilityEvent(event: AccessibilityEvent) {
        // The stub gets the accessibility manager from the view's context on each send, while
        // Flutter's bridge takes one in its constructor.
        if (rootAccessibilityView.context.getSystemService(AccessibilityManager::class.java)?.isEnabled == true) {
            rootAccessibilityView.parent?.requestSendAccessibilityEvent(rootAccessibilityView, event)
        }
    }

    fun sendAccessibilityEvent(virtualViewId: Int, eventType: Int) = sendAccessibilityEvent(obtainAccessibilityEvent(virtualViewId, eventType))
}
