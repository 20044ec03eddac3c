/*
 * Saves and reads config.yml through the static plug-in instance, which must already be set.
 */
package br.briritia.config;

import br.briritia.main.AntiProxyJoin;

import org.bukkit.configuration.file.FileConfiguration;

public class Configuration {

	public void loadConfiguration() {
		AntiProxyJoin.instance.saveDefaultConfig();
	}

	public FileConfiguration getConfig() {
		return AntiProxyJoin.instance.getConfig();
	}
}
