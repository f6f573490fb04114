/*
 * Fills a message from messages.yml with String.format; a missing key throws.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels

class Messages(plugin: WorldLevels): DataFile(plugin, "messages.yml", HashMap::class.java) {
    operator fun get(key: String, vararg args: Any) = getData<Map<String, String>>().getValue(key).format(*args)
}
