// Stand-in for ACF (shaded as build.worldlevels.acf): runs annotated subcommands.
package build.worldlevels.acf

import org.bukkit.command.CommandSender
import org.bukkit.plugin.java.JavaPlugin

annotation class CommandAlias(val value: String)

annotation class Subcommand(val value: String)

annotation class CommandPermission(val value: String)

annotation class CommandCompletion(val value: String)

abstract class BaseCommand

class PaperCommandManager(private val plugin: JavaPlugin) {
    val commandReplacements get() = this
    val commandCompletions get() = this
    val replacements = mutableMapOf<String, String>()
    val completions = mutableMapOf<String, (Any?) -> Collection<String>>()

    fun addReplacement(key: String, value: String) = replacements.put("%$key", value)

    fun registerCompletion(id: String, handler: (Any?) -> Collection<String>) = completions.put("@$id", handler)

    // Help is always on here.
    fun enableUnstableAPI(api: String) {}

    fun registerCommand(command: BaseCommand) {
        val alias = command.javaClass.getAnnotation(CommandAlias::class.java).value
        val name = replacements[alias] ?: alias
        val subcommands = command.javaClass.methods.filter { it.isAnnotationPresent(Subcommand::class.java) }
            .associateBy { it.getAnnotation(Subcommand::class.java).value }
        // Unlike ACF, which allows optional arguments and prints usage, this stub runs a
        // subcommand only when the argument count matches exactly; anything else lists the
        // subcommands.
        plugin.server.commandMap[name] = { sender, args ->
            val method = subcommands[args.firstOrNull()]?.takeIf { it.parameterCount == args.size }
            val permission = method?.getAnnotation(CommandPermission::class.java)?.value
            if (method == null)
                sender.sendMessage(subcommands.keys.joinToString(", ", "/$name "))
            else if (permission != null && !sender.hasPermission(permission))
                sender.sendMessage("You do not have permission.")
            else
                method.invoke(command, sender, *args.drop(1).toTypedArray())
        }
    }
}
