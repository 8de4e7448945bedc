/*
 * Empty class with no state or members.
 */
package output

class OutputFile
