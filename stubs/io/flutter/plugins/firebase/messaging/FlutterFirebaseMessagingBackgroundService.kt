// Stand-in for the messaging plugin's background service: its background executor hands a message intent to the background handler.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    class BackgroundExecutor {
        /** Message intents handed to the background handler, in order. */
        @JvmField val handled = ArrayList<Intent>()

        /**
         * Only records the intent and counts down the latch; no Dart callback runs, unlike the
         * plugin.
         */
        fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch?) {
            synchronized(handled) { handled.add(intent) }
            latch?.countDown()
        }
    }

    companion object {
        @JvmField val flutterBackgroundExecutor = BackgroundExecutor()
    }
}
