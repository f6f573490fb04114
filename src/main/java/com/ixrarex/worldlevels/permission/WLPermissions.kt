/*
 * Names the reload permission and lists it for registration.
 */
package com.ixrarex.worldlevels.permission

import org.bukkit.permissions.Permission

object WLPermissions {
    const val RELOAD = "worldlevels.reload"

    fun allPermissions() = listOf(Permission(RELOAD))
}
