/*
 * Carries one source format, fixed at construction, in a field visible to Java.
 */
package player

import media.SourceFormat

class FormatEvent(@JvmField val format: SourceFormat)
