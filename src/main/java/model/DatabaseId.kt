/*
 * Value pair of a project id and a database name.
 */
package model

data class DatabaseId(val projectId: String, val databaseName: String)
