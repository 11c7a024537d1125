// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

/** The server calls on + the event's name, less "Event", for each event of a registered type. */
public class PlayerListener implements Listener {
	public void onPlayerPreLogin(PlayerPreLoginEvent event) {
	}

	public void onPlayerQuit(PlayerQuitEvent event) {
	}

	public void onPlayerLogin(PlayerLoginEvent event) {
	}

	public void onPlayerChat(PlayerChatEvent event) {
	}

	public void onPlayerBedEnter(PlayerBedEnterEvent event) {
	}

	public void onPlayerDropItem(PlayerDropItemEvent event) {
	}

	public void onPlayerFish(PlayerFishEvent event) {
	}

	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
	}

	public void onPlayerInteract(PlayerInteractEvent event) {
	}

	public void onPlayerMove(PlayerMoveEvent event) {
	}

	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
	}

	public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
	}

	public void onPlayerToggleSprint(PlayerToggleSprintEvent event) {
	}
}
