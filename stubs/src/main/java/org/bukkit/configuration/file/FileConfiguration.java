/* Stand-in for the Bukkit API: a plug-in's config.yml, read by dotted paths. */
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
	private final Map<?, ?> values;

	public FileConfiguration(Map<?, ?> values) {
		this.values = values;
	}

	public boolean getBoolean(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return Boolean.TRUE.equals(value);
	}
}
