package engine

import app.dispatch.CallbackDispatcher
import messaging.BinaryHandler

// The engine's messenger: forwards every registration and message to the dispatcher.
class MessengerHost(dispatcher: MessageDispatcher) : BinaryHandler by CallbackDispatcher(dispatcher)
