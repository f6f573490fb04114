// Stand-in for the Paper API's CommandSender.
package org.bukkit.command

interface CommandSender {
    fun sendMessage(message: String)

    fun hasPermission(name: String): Boolean
}
