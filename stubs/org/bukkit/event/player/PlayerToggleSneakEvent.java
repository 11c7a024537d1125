// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent { public PlayerToggleSneakEvent(Player who) { super(Type.PLAYER_TOGGLE_SNEAK, who); } }
