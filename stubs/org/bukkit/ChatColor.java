// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit;

/** A colour is written into a message as the section sign and its code. */
public enum ChatColor {
	GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
