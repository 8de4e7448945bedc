/*
 * Carries only a track's sample MIME type, which may be null.
 */
package common

class TrackFormat(@JvmField val sampleMimeType: String?)
