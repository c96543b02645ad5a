/*
 * Holds a URI as its raw string; equality and hashing follow that string.
 */
package org.pelterex.core

data class Uri(val value: String)
