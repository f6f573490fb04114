// Stand-in for the Paper API's Permission.
package org.bukkit.permissions

class Permission(val name: String)
