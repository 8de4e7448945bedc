/*
 * Pairs a session's configuration source with its work context; both are fixed at construction.
 */
package session

import config.ConfigSource
import scope.WorkContext

class SessionModule(@JvmField val settings: ConfigSource, @JvmField val workContext: WorkContext)
