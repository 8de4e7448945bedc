/*
 * An empty class with no fields or members; its instances differ only by identity.
 */
package player

class Signal
