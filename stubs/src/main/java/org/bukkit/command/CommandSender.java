/* Stand-in for the Bukkit API: the console, whose messages print as sent. */
package org.bukkit.command;

public class CommandSender {
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
