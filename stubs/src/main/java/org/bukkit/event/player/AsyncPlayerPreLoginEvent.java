/* Stand-in for the Bukkit API: a login before the player is online. */
package org.bukkit.event.player;

import java.net.InetAddress;

public class AsyncPlayerPreLoginEvent {
	public enum Result {
		KICK_OTHER
	}

	private final InetAddress address;
	public String kickMessage;

	public AsyncPlayerPreLoginEvent(InetAddress address) {
		this.address = address;
	}

	public InetAddress getAddress() {
		return address;
	}

	public void disallow(Result result, String message) {
		kickMessage = message;
	}
}
