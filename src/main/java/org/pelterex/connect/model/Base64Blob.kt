/*
 * Holds a string that ValueTypeAdapters writes as a bare JSON string.
 */
package org.pelterex.connect.model

data class Base64Blob(val value: String)
