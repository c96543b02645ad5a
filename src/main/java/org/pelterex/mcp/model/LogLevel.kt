/*
 * Log severity levels, declared from debug to emergency, each read and written by its lowercase
 * @Json name.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.Json

enum class LogLevel {
    @Json(name = "debug") DEBUG,
    @Json(name = "info") INFO,
    @Json(name = "notice") NOTICE,
    @Json(name = "warning") WARNING,
    @Json(name = "error") ERROR,
    @Json(name = "critical") CRITICAL,
    @Json(name = "alert") ALERT,
    @Json(name = "emergency") EMERGENCY
}
