/*
 * Detects test runs and Folia servers by whether a marker class loads.
 */
package com.ixrarex.worldlevels.util

object Env {
    val isTest = loads("org.junit.jupiter.api.Test")

    fun isFolia() = loads("io.papermc.paper.threadedregions.RegionizedServer")

    private fun loads(name: String) = runCatching { Class.forName(name) }.isSuccess
}
