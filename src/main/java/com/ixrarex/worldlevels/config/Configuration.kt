/*
 * Exposes config.yml as ConfigData through a DataFile, reads its enabled flag, and re-reads the
 * file on reload.
 */
package com.ixrarex.worldlevels.config

import com.ixrarex.worldlevels.WorldLevels
import org.bukkit.configuration.file.YamlConfiguration

class Configuration(plugin: WorldLevels): YamlConfiguration() {
    val dataFile = DataFile(plugin, "config.yml", ConfigData::class.java)

    fun getEnabled() = dataFile.getData<ConfigData>().enabled

    fun reload() = dataFile.reload()
}
