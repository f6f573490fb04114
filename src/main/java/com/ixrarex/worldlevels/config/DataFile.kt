/*
 * Copies a bundled resource into the data folder if it is absent. It then parses the file as YAML
 * and turns it into the given type through a Gson JSON tree. save writes the current object back
 * as YAML.
 */
package com.ixrarex.worldlevels.config

import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

open class DataFile(plugin: JavaPlugin, name: String, private val type: Type) {
    private val file = File(plugin.dataFolder, name)
    private var data: Any? = null

    init {
        plugin.saveResource(name, false)
        reload()
    }

    fun reload() {
        data = Gson().run { fromJson(toJsonTree(Yaml().load<Any>(file.readText())), type) }
    }

    fun save() = file.writeText(Yaml().dump(data))

    @Suppress("UNCHECKED_CAST")
    fun <T> getData() = data as T
}
