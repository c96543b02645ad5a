/*
 * Wraps a media type such as "image/png", written as a bare string.
 */
package org.pelterex.connect.model

data class MimeType(val value: String)
