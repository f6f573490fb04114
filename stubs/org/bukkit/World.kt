// Stand-in for the Paper API's World.
package org.bukkit

class World(val name: String)
