/*
 * The image sessions that are currently open; a session is held only once.
 */
package capture

class SessionSet {
    @JvmField val sessions = HashSet<ImageSession>()
}
