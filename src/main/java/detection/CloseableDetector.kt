/*
 * A detector that has to be closed after use.
 */
package detection

interface CloseableDetector {
    fun close()
}
