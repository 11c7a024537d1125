// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSprintEvent extends PlayerEvent { public PlayerToggleSprintEvent(Player who) { super(Type.PLAYER_TOGGLE_SPRINT, who); } }
