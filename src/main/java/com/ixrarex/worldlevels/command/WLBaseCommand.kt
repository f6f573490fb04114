/*
 * Defines the plugin's command, whose name is the %base placeholder the command manager replaces.
 * reload reruns the plugin's reload and needs the reload permission. info takes a group name,
 * offered by the @groups completion, and reports that group's level and XP.
 */
package com.ixrarex.worldlevels.command

import build.worldlevels.acf.BaseCommand
import build.worldlevels.acf.CommandAlias
import build.worldlevels.acf.CommandCompletion
import build.worldlevels.acf.CommandPermission
import build.worldlevels.acf.Subcommand
import com.ixrarex.worldlevels.WorldLevels
import com.ixrarex.worldlevels.permission.WLPermissions
import org.bukkit.command.CommandSender

@CommandAlias("%base")
class WLBaseCommand(private val plugin: WorldLevels): BaseCommand() {
    @Subcommand("reload")
    @CommandPermission(WLPermissions.RELOAD)
    fun onReload(sender: CommandSender) {
        plugin.reload()
        sender.sendMessage(plugin.messages["reloaded"])
    }

    @Subcommand("info")
    @CommandCompletion("@groups")
    fun onInfo(sender: CommandSender, group: String) {
        val levels = plugin.levelManager
        // An unknown group still answers, with level 0 and XP 0.0.
        sender.sendMessage(plugin.messages["info", group, levels.level(group), levels.xp(group)])
    }
}
