/*
 * Drives the plugin through the in-process Server, covering three cases. XP opens a denied portal
 * and survives a restart. reload checks permission and rebuilds groups. A disabled config leaves
 * no commands, and version strings compare in order.
 */
package com.ixrarex.worldlevels

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.bukkit.World
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.event.player.PlayerPortalEvent
import org.bukkit.plugin.java.Server
import org.junit.jupiter.api.io.TempDir

class WorldLevelsTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun experienceUnlocksPortalAndIsSaved() {
        val server = Server(dir)
        val plugin = server.load() as WorldLevels
        val player = Player("Steve", World("world_nether"))
        // Passes a fresh portal event to the handler and reports whether it was cancelled.
        val denied = { PlayerPortalEvent(player).also { plugin.event.onPortal(it) }.isCancelled }
        assertTrue(denied())
        plugin.experience.onExpChange(PlayerExpChangeEvent(player, 100))
        assertFalse(denied())
        server.disablePlugin(plugin)
        // A new Server on the same folder must still see the 100 XP.
        assertEquals(2, (Server(dir).load() as WorldLevels).levelManager.level("overworld"))
    }

    @Test
    fun reloadNeedsPermissionAndRebuildsGroups() {
        val server = Server(dir)
        val plugin = server.load() as WorldLevels
        File(dir, "plugins/WorldLevels/config.yml").writeText("groups: {any: {levels: [0, 10]}}")
        val groups = { plugin.commandManager.completions["@groups"]!!(null) }
        // Alex is no operator, so the permission check fails and the config written above stays
        // unloaded.
        server.dispatchCommand(Player("Alex", World("world")), "worldlevels reload")
        assertEquals(setOf("overworld"), groups())
        server.dispatchCommand(Player("Op", World("world"), true), "worldlevels reload")
        assertEquals(setOf("any"), groups())
        plugin.experience.onExpChange(PlayerExpChangeEvent(Player("Alex", World("mine")), 10))
        // mine is in no world list, so it falls to the group without worlds. 10 XP reaches both 0
        // and 10, which gives level 2.
        assertEquals(2, plugin.levelManager.level("any"))
    }

    @Test
    fun disabledInConfigAndVersionOrder() {
        File(dir, "plugins/WorldLevels").apply { mkdirs() }.resolve("config.yml").writeText("enabled: false")
        val server = Server(dir)
        val plugin = server.load() as WorldLevels
        assertTrue(server.commandMap.isEmpty())
        // Versions compare by number, not text: 10 beats 9, and a trailing .0 changes nothing.
        assertTrue(plugin.compareVersionStrings("1.10", "1.9") > 0)
        assertEquals(0, plugin.compareVersionStrings("1.2", "1.2.0"))
    }
}
