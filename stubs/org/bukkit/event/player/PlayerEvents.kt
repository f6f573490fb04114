// Stand-in for the Paper API's player events.
package org.bukkit.event.player

import org.bukkit.entity.Player

class PlayerExpChangeEvent(val player: Player, val amount: Int)

class PlayerPortalEvent(val player: Player) {
    var isCancelled = false
}
