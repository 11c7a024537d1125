// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends PlayerEvent { public PlayerChatEvent(Player who) { super(Type.PLAYER_CHAT, who); } }
