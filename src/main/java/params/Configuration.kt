package params

/** What a codec (J2) or a capture request (J11) is set up with. */
class Configuration(var source: Any?, var listener: Any?, var surface: Any?, var format: Any?, var crypto: Any?)
