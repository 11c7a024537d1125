// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBedEnterEvent extends PlayerEvent { public PlayerBedEnterEvent(Player who) { super(Type.PLAYER_BED_ENTER, who); } }
