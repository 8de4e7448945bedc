package cameracore

// A read-only camera configuration.
interface ConfigSnapshot
