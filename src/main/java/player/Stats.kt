/*
 * Declares no state or behavior; only the type and the identity of each instance exist.
 */
package player

class Stats
