/*
 * Maps worlds to level groups and adds every experience gain to the XP of the group of the
 * player's world. Call reload after the level manager's reload, since it reads those groups.
 */
package com.ixrarex.worldlevels.listener

import com.ixrarex.worldlevels.WorldLevels
import org.bukkit.World
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerExpChangeEvent

class Experience(private val plugin: WorldLevels): Listener {
    // World name -> group; null: the group without worlds, for all other worlds.
    private var worldGroups = mapOf<String?, String>()

    init {
        reload()
        plugin.server.pluginManager.registerEvents(this, plugin)
    }

    /**
     * If a world is listed twice, or several groups have no world list, toMap keeps the last pair.
     */
    fun reload() {
        worldGroups = plugin.levelManager.groups.flatMap { (name, group) ->
            (group.worlds ?: listOf(null)).map { it to name }
        }.toMap()
    }

    /**
     * A listed world wins. Any other world falls back to the group without worlds, or gets null if
     * there is none.
     */
    fun groupOf(world: World) = worldGroups[world.name] ?: worldGroups[null]

    @EventHandler
    fun onExpChange(event: PlayerExpChangeEvent) {
        val group = groupOf(event.player.world) ?: return
        plugin.levelManager.addXp(group, event.amount)
    }
}
