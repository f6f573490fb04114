package com.ixrarex.worldlevels.config

/**
 * Group names are the keys of groups, and saved XP is keyed by the same names.
 */
data class ConfigData(val enabled: Boolean = true, val groups: Map<String, Group> = emptyMap())

// levels: the total XP of each level; deny: event class name -> level below which it is cancelled.
data class Group(
    val worlds: List<String>? = null,
    val levels: List<Double> = emptyList(),
    val deny: Map<String, Int> = emptyMap()
)
