/*
 * An empty class with no members; each instance is distinct only by identity.
 */
package video

class RecordingState
