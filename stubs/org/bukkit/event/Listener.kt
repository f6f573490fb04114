// Stand-in for the Paper API's Listener and EventHandler.
package org.bukkit.event

interface Listener

annotation class EventHandler
