/*
 * Holds the configured groups and derives each group's level from its saved XP. Call reload after
 * the config file reloads.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels

class LevelManager(private val plugin: WorldLevels) {
    var groups = mapOf<String, Group>()
        private set

    init {
        reload()
    }

    fun reload() {
        groups = plugin.getConfig().dataFile.getData<ConfigData>().groups
    }

    fun xp(group: String) = plugin.save.xp[group] ?: 0.0

    // How many of the group's levels its XP has reached.
    fun level(group: String) = groups[group]?.levels?.count { xp(group) >= it } ?: 0

    fun addXp(group: String, amount: Int) {
        val before = level(group)
        plugin.save.xp[group] = xp(group) + amount
        // Several levels crossed at once give one broadcast. For example, levels [0, 10, 20] and 5
        // XP plus 20 go from level 1 to 3.
        if (level(group) > before)
            plugin.server.broadcastMessage(plugin.messages["level-up", group, level(group)])
    }
}
