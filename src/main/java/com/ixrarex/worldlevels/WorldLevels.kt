/*
 * Paper plugin entry point that builds its managers, connects optional Vault services, registers
 * permissions and commands, starts bStats charts outside tests, and schedules a daily Modrinth
 * update check. Configuration, save, level manager and messages are built before the enabled flag
 * is read; experience, event denial and commands come after it. The save is written on disable and
 * before each reload.
 */
package com.ixrarex.worldlevels

import build.worldlevels.acf.PaperCommandManager
import com.ixrarex.worldlevels.command.WLBaseCommand
import com.ixrarex.worldlevels.config.ConfigData
import com.ixrarex.worldlevels.config.Configuration
import com.ixrarex.worldlevels.config.LevelManager
import com.ixrarex.worldlevels.config.Messages
import com.ixrarex.worldlevels.config.Save
import com.ixrarex.worldlevels.listener.EventDenial
import com.ixrarex.worldlevels.listener.Experience
import com.ixrarex.worldlevels.permission.WLPermissions
import com.ixrarex.worldlevels.util.Env
import com.google.gson.GsonBuilder
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import kotlin.math.max
import kotlin.math.roundToInt
import net.milkbowl.vault.economy.Economy
import net.milkbowl.vault.permission.Permission
import org.bstats.bukkit.Metrics
import org.bstats.charts.SimplePie
import org.bukkit.plugin.java.JavaPlugin

open class WorldLevels: JavaPlugin() {
    // Identifiers on external services
    val modrinthSlug = "world-levels"
    val bstatsID = 15702

    /**
     * Written only by checkForUpdate, which runs on the async scheduler rather than the main
     * thread.
     */
    var updateAvailable = false
        private set

    // Managers to initialize
    private lateinit var config: Configuration
    lateinit var levelManager: LevelManager
        private set
    lateinit var save: Save
        private set
    lateinit var event: EventDenial
        private set
    lateinit var experience: Experience
        private set
    lateinit var messages: Messages
        private set
    lateinit var commandManager: PaperCommandManager
        private set
    var vaultEconomy: Economy? = null
        private set
    var vaultPermissions: Permission? = null
        private set
    var metrics: Metrics? = null

    /**
     * Returns the plugin's own Configuration in place of Bukkit's FileConfiguration. Because the
     * field is lateinit, any call before onEnable assigns it throws.
     */
    final override fun getConfig(): Configuration {
        return config
    }

    override fun onEnable() {
        config = Configuration(this)

        save = Save(this)

        levelManager = LevelManager(this)

        messages = Messages(this)

        // By this point save exists, so the onDisable triggered by disablePlugin can still call
        // save.save() without hitting an uninitialized lateinit.
        if (!config.getEnabled()) {
            logger.severe("Plugin disabled in config.yml, disabling.")
            server.pluginManager.disablePlugin(this)
            return
        }

        // The setup results are ignored, so when Vault is installed but has no registered
        // provider, the matching field stays null.
        if (hasVault()) {
            setupEconomy()
            setupPermissions()
            logger.info("Successfully initialized Vault")
        }
        else {
            logger.warning("Vault not found, some functionality disabled")
        }

        experience = Experience(this)
        event = EventDenial(this)

        for ( permission in WLPermissions.allPermissions() )
            server.pluginManager.addPermission( permission )

        commandManager = PaperCommandManager(this)
        commandManager.enableUnstableAPI("help")
        commandManager.commandReplacements.addReplacement("base", "worldlevels")
        // Group keys are read from the config data file each time completion runs, so groups added
        // by a reload appear without re-registering.
        commandManager.commandCompletions.registerCompletion("groups") {
            this.config.dataFile.getData<ConfigData>().groups.keys
        }
        commandManager.registerCommand(WLBaseCommand(this))

        // Metrics stays null in the test environment.
        if (!Env.isTest) {
            metrics = Metrics(this, bstatsID).apply {
                addCustomChart(SimplePie("group_count") { levelManager.groups.size.toString() })
                addCustomChart(SimplePie("avg_level_count") {
                    // With groups of 3 and 4 levels the average is 3.5, which rounds to "4".
                    // ifEmpty keeps an empty map from averaging to NaN, which roundToInt would
                    // reject.
                    levelManager.groups.values.map { it.levels.size }.ifEmpty { listOf(0) }.average().roundToInt().toString()
                })
                addCustomChart(SimplePie("avg_world_count") {
                    // A group with null worlds counts as 0 worlds in the average.
                    levelManager.groups.values.map { it.worlds?.size ?: 0 }.ifEmpty { listOf(0) }.average().roundToInt().toString()
                })
            }
            logger.info("Successfully initialized bStats")
        }

        // No initial delay, then once per day. The network request therefore never blocks the main
        // thread.
        server.asyncScheduler.runAtFixedRate(
            this,
            Consumer { checkForUpdate() },
            0, 1, TimeUnit.DAYS
        )

        logger.info("Enabled")
    }

    override fun onDisable() {
        save.save()

        logger.info("Disabled")
    }

    fun reload() {
        // Saving first writes in-memory progress to disk before the files are read back. The later
        // steps then depend on the freshly reloaded config.
        save.save()
        messages.reload()
        config.reload()
        save.reload()
        levelManager.reload()
        experience.reload()
    }

    fun hasVault(): Boolean {
        return server.pluginManager.getPlugin("Vault") != null
    }

    private fun setupEconomy(): Boolean {
        val rsp = server.servicesManager.getRegistration(
            Economy::class.java
        ) ?: return false
        vaultEconomy = rsp.provider
        return true
    }

    private fun setupPermissions(): Boolean {
        val rsp = server.servicesManager.getRegistration(
            Permission::class.java
        ) ?: return false
        vaultPermissions = rsp.provider
        return true
    }

    fun checkForUpdate(): Boolean {
        // Selects the loader name that Modrinth filters versions by.
        val loader = if (Env.isFolia()) {
            "folia"
        } else {
            "paper"
        }
        val mcVersion = server.minecraftVersion

        // Convert raw string to valid JSON API format
        val loaderParams = URLEncoder.encode("[\"$loader\"]", StandardCharsets.UTF_8)
        val versionParams = URLEncoder.encode("[\"$mcVersion\"]", StandardCharsets.UTF_8)
        // Make URL request
        val modrinthURL = URI.create("https://api.modrinth.com/v2/project/$modrinthSlug/version?loaders=$loaderParams&game_versions=$versionParams").toURL()
        var response = ""
        try {
            response = String(modrinthURL.readBytes())
        }
        catch (e: Exception) {
            logger.warning("Unable to check for updates")
            return false
        }
        // Read results using Gson for serialization
        val gson = GsonBuilder().create()
        // Gson parses the body into a generic array, then turns it back into a JsonArray tree so
        // fields can be read by name.
        val output = gson.fromJson(response, Array<Any>::class.java)
        val rootArray = gson.toJsonTree(output).asJsonArray

        // List of API versions
        if (rootArray.size() == 0)
            return false

        // Get most recent version
        val recentVersion = rootArray[0].asJsonObject["version_number"].asString

        // Only a strictly newer remote version sets the flag. An equal or older one clears it.
        updateAvailable = compareVersionStrings(recentVersion, pluginMeta.version) > 0
        if (updateAvailable) {
            logger.info("New update available! https://modrinth.com/project/$modrinthSlug")
            return true
        }

        return false
    }

    /**
     * Compares dot-separated integer parts left to right, treating missing parts as 0, and returns
     * the difference of the first unequal pair. For example, "1.2" vs "1.2.0" gives 0 and "1.10"
     * vs "1.9" gives 1. Every part must parse as an Int, otherwise toInt throws
     * NumberFormatException.
     */
    internal fun compareVersionStrings(a: String, b: String): Int {
        val aInts = a.split(".").map { it.toInt() }
        val bInts = b.split(".").map { it.toInt() }

        val max = max(aInts.size, bInts.size)
        for (i in 0..<max) {
            val ai = aInts.getOrElse(i) { 0 }
            val bi = bInts.getOrElse(i) { 0 }
            if (ai != bi)
                return ai - bi
        }
        return 0
    }
}
