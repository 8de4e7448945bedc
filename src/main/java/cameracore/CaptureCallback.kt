package cameracore

// The priority of an option value, strongest first.
enum class CaptureCallback { ALWAYS_OVERRIDE, HIGH_PRIORITY_REQUIRED, REQUIRED, OPTIONAL }
