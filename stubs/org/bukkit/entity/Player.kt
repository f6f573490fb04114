// Stand-in for the Paper API's Player: prints what it is sent; holds a permission only as an operator.
package org.bukkit.entity

import org.bukkit.World
import org.bukkit.command.CommandSender

class Player(val name: String, val world: World, val op: Boolean = false): CommandSender {
    override fun sendMessage(message: String) = println("[$name] $message")

    override fun hasPermission(name: String) = op
}
