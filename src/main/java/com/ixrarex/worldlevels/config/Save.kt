/*
 * Holds save.yml as a map from group name to XP.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels

class Save(plugin: WorldLevels): DataFile(plugin, "save.yml", HashMap::class.java) {
    val xp get() = getData<HashMap<String, Double>>()
}
