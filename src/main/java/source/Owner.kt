/*
 * An empty class with no members; it provides only a distinct type.
 */
package source

class Owner
