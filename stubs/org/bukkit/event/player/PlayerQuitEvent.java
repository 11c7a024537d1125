// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent { public PlayerQuitEvent(Player who) { super(Type.PLAYER_QUIT, who); } }
