/*
 * Holds one player's session state: name, address, slot id, Bukkit Player, a password and a
 * logged-in flag. The password starts at "None", the unregistered marker that setPassword
 * requires, and login sets loggedIn only while it is still false. Constructors given a string
 * address resolve it with InetAddress.getByName, hence the UnknownHostException.
 */
package MiveDor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.bukkit.entity.Player;

class AMPlayer {

	InetAddress address = null;
	String name = "None";
	boolean loggedIn = false;
	private String password = "None";
	/**
	 * Stays -1 unless a constructor sets it; onPlayerLogin passes the index of the playersOnServer
	 * slot the record occupies.
	 */
	int id = -1;
	Player person = null;

	public AMPlayer() {
	}

	public AMPlayer(String aName) throws UnknownHostException {

		name = aName;

	}

	public AMPlayer(String aAddress, String aName) throws UnknownHostException {

		name = aName;
		address = InetAddress.getByName(aAddress);

	}

	public AMPlayer(String aAddress, String aName, int id) throws UnknownHostException {
		name = aName;
		address = InetAddress.getByName(aAddress);
		this.id = id;
	}

	public AMPlayer(String aAddress, String aName, int id, Player user) throws UnknownHostException {
		name = aName;
		address = InetAddress.getByName(aAddress);
		this.id = id;
		person = user;
	}

	public AMPlayer(InetSocketAddress aAddress, String aName, int id) throws UnknownHostException {
		name = aName;
		// Builds the address from the raw bytes of the socket address, so no name lookup happens.
		address = InetAddress.getByAddress(aAddress.getAddress().getAddress());
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public InetAddress getAddress() {
		return address;
	}

	public void setName(String aName) {
		name = aName;
	}

	public boolean login(String input) {
		boolean isLoggedIn = false;
		if (!loggedIn && password.equals(input)) {
			loggedIn = true;
			isLoggedIn = true;
		}
		return isLoggedIn;
	}

	public boolean changePassword(String old, String newP, String newP2) {
		boolean changed = false;
		if (password.equals(old) && newP.equals(newP2)) {
			password = newP;
			changed = true;
		}
		return changed;
	}

	/**
	 * A fresh object given ("abc", "abc") returns true and stores "abc"; a later ("x", "x")
	 * returns false because the password is no longer "None".
	 */
	public boolean setPassword(String newP, String newP2) {
		boolean changed = false;
		if (password.equals("None") && newP.equals(newP2)) {
			password = newP2;
			changed = true;
		}
		return changed;
	}

	public void setAddress(InetAddress aaddress) {
		address = aaddress;
	}

}
