/*
 * Marks where the answer to a method call goes and declares no members of its own.
 */
package messaging

interface Reply
