// Stand-in for bStats' Metrics: sends nothing.
package org.bstats.bukkit

import org.bstats.charts.SimplePie
import org.bukkit.plugin.java.JavaPlugin

class Metrics(plugin: JavaPlugin, serviceId: Int) {
    fun addCustomChart(chart: SimplePie) {}
}
