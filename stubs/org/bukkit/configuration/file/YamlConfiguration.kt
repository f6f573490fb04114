// Stand-in for the Paper API's YamlConfiguration.
package org.bukkit.configuration.file

open class YamlConfiguration
