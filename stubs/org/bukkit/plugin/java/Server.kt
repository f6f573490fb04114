// Stand-in for the Paper server and API: loads the plugin of plugin.yml and runs console commands.
package org.bukkit.plugin.java

import java.io.File
import java.util.Timer
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import java.util.logging.Logger
import kotlin.concurrent.scheduleAtFixedRate
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import org.bukkit.event.Listener
import org.bukkit.permissions.Permission
import org.yaml.snakeyaml.Yaml

abstract class JavaPlugin {
    lateinit var logger: Logger
    lateinit var server: Server
    lateinit var dataFolder: File
    lateinit var pluginMeta: PluginMeta
    var isEnabled = false

    abstract fun getConfig(): YamlConfiguration

    open fun onEnable() {}

    open fun onDisable() {}

    fun saveResource(name: String, replace: Boolean) {
        val file = File(dataFolder, name)
        dataFolder.mkdirs()
        if (replace || !file.exists())
            file.writeBytes(javaClass.getResource("/$name")!!.readBytes())
    }
}

class PluginMeta(val version: String)

class RegisteredServiceProvider<T>(val provider: T)

class Server(private val folder: File) {
    val minecraftVersion = "1.21.4"
    val pluginManager get() = this
    val servicesManager get() = this
    val asyncScheduler get() = this
    val commandMap = mutableMapOf<String, (CommandSender, List<String>) -> Unit>()

    /**
     * Always null here, unlike Bukkit, which returns a loaded plugin of that name.
     */
    fun getPlugin(name: String): JavaPlugin? = null

    fun <T> getRegistration(type: Class<T>): RegisteredServiceProvider<T>? = null

    /**
     * Does nothing here, unlike Bukkit, which registers the permission and throws if it already
     * exists.
     */
    fun addPermission(permission: Permission) {}

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {}

    fun runAtFixedRate(plugin: JavaPlugin, task: Consumer<Any>, delay: Long, period: Long, unit: TimeUnit) =
        Timer(true).scheduleAtFixedRate(unit.toMillis(delay), unit.toMillis(period)) { task.accept(this) }

    fun broadcastMessage(message: String) = println(message)

    fun dispatchCommand(sender: CommandSender, line: String) {
        val args = line.split(" ")
        commandMap[args[0]]?.invoke(sender, args.drop(1)) ?: sender.sendMessage("Unknown command.")
    }

    fun load(): JavaPlugin {
        val meta = Yaml().load<Map<String, Any>>(javaClass.getResource("/plugin.yml")!!.readText())
        val plugin = Class.forName(meta["main"] as String).getConstructor().newInstance() as JavaPlugin
        plugin.logger = Logger.getLogger(meta["name"] as String)
        plugin.server = this
        plugin.dataFolder = File(folder, "plugins/${meta["name"]}")
        plugin.pluginMeta = PluginMeta(meta["version"] as String)
        plugin.isEnabled = true
        plugin.onEnable()
        return plugin
    }

    fun disablePlugin(plugin: JavaPlugin) {
        if (plugin.isEnabled) {
            plugin.isEnabled = false
            plugin.onDisable()
        }
    }
}

fun main() {
    val server = Server(File("."))
    val plugin = server.load()
    val console = Player("Console", World("world"), true)
    generateSequence(::readLine).forEach { server.dispatchCommand(console, it) }
    server.disablePlugin(plugin)
}
