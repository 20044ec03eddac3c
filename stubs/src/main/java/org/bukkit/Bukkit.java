/* Stand-in for the Bukkit API: reaches the running stubs.Server. */
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import stubs.Server;

public final class Bukkit {
	public static Server server;

	/**
	 * Exact lookup; Bukkit also matches case-insensitive name prefixes.
	 */
	public static Player getPlayer(String name) {
		return server.players.get(name);
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}
}
