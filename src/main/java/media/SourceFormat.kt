/*
 * Empty class with no state or members.
 */
package media

class SourceFormat
