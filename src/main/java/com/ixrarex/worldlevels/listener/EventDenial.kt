/*
 * Cancels a portal use in a world whose group has a deny level for this event class. The group,
 * shared by everyone there, must be below that level, and the player is told the required level.
 */
package com.ixrarex.worldlevels.listener

import com.ixrarex.worldlevels.WorldLevels
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerPortalEvent

class EventDenial(private val plugin: WorldLevels): Listener {
    init {
        plugin.server.pluginManager.registerEvents(this, plugin)
    }

    @EventHandler
    fun onPortal(event: PlayerPortalEvent) {
        val group = plugin.experience.groupOf(event.player.world) ?: return
        val level = plugin.levelManager.groups[group]?.deny?.get(event.javaClass.simpleName) ?: return
        // With a deny level of 2, the portal opens once the group reaches level 2.
        if (plugin.levelManager.level(group) < level) {
            event.isCancelled = true
            event.player.sendMessage(plugin.messages["denied", level, group])
        }
    }
}
