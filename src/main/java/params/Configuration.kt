package params

/** What a codec or a capture request is set up with. */
class Configuration(var source: Any?, var listener: Any?, var surface: Any?, var format: Any?, var crypto: Any?)
