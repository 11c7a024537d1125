// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent { public PlayerInteractEvent(Player who) { super(Type.PLAYER_INTERACT, who); } }
