/*
 * Optional model hints and priorities; null members leave no key when written.
 */
package org.pelterex.mcp.model

data class ModelPreferences(
    val hints: List<Hint>? = null,
    val costPriority: Double? = null,
    val speedPriority: Double? = null,
    val intelligencePriority: Double? = null
) {
    data class Hint(val name: String? = null)
}
