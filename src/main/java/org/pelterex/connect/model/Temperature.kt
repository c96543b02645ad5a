/*
 * Wraps a Double that ValueTypeAdapters writes as a bare JSON number.
 */
package org.pelterex.connect.model

data class Temperature(val value: Double)
