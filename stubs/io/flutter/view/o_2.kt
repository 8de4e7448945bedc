// Stand-in for the engine's accessibility bridge (o_2): builds and sends accessibility events for the nodes of its view.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import shared.AccessibilityMessages

class o_2(@JvmField val a: View, messages: AccessibilityMessages) {
    init {
        messages.handler = a_2(this)
    }

    fun d(virtualViewId: Int, eventType: Int): AccessibilityEvent = AccessibilityEvent.obtain(eventType).apply {
        packageName = a.context.packageName
        setSource(a, virtualViewId)
    }

    fun h(event: AccessibilityEvent) {
        if (a.context.getSystemService(AccessibilityManager::class.java)?.isEnabled == true) a.parent?.requestSendAccessibilityEvent(a, event)
    }

    fun g(virtualViewId: Int, eventType: Int) = h(d(virtualViewId, eventType))
}
