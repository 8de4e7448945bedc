package capture

import channels.ResultSink
import java.io.File
import java.util.concurrent.Executor

/** Delivers capture results on [executor] to the sink in [callbacks] (with the file to save to). */
class Dispatcher(@JvmField val executor: Executor, @JvmField val callbacks: Pair<File?, ResultSink>?)
