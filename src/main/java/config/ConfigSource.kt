package config

/** The settings a session module is built from. */
interface ConfigSource
