/*
 * An empty type with no state.
 */
package camera

class Request
