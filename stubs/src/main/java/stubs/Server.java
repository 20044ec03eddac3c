/* Stand-in for a Bukkit server: loads one plug-in, then takes console lines. */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final Map<String, Player> players = new HashMap<>();
	public final PluginManager pluginManager = new PluginManager();
	public final CommandSender console = new CommandSender();
	public final JavaPlugin plugin;

	public Server(File pluginFile, File folder) throws Exception {
		Bukkit.server = this;
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(folder, "plugins" + File.separator + description.get("name"));
		plugin.commands = new HashMap<>();
		Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.get("commands");
		for (Map.Entry<String, Map<String, String>> command : commands.entrySet()) {
			plugin.commands.put(command.getKey(), new Command(command.getKey(), command.getValue().get("usage")));
		}
		plugin.onEnable();
	}

	public void run(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[0].equals("join")) {
			AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(InetAddress.getByName(words[2]));
			// The pre-login event runs on the caller's thread here, while Bukkit fires it
			// asynchronously off the main thread.
			pluginManager.callEvent(login);
			if (login.kickMessage != null) {
				console.sendMessage("Disconnecting " + words[1] + ": " + login.kickMessage);
				return;
			}
			Player player = new Player(words[1], words.length > 3 && words[3].equals("op"));
			players.put(words[1], player);
			console.sendMessage(words[1] + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit")) {
			players.remove(words[1]);
		} else {
			int at = words[0].startsWith("/") ? 0 : 1;
			CommandSender sender = at == 0 ? console : players.get(words[0]);
			String label = words[at].substring(1);
			Command command = plugin.commands.get(label);
			if (!command.executor.onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length))) {
				// Usage is sent as written; Bukkit replaces <command> with the label and sends
				// each line separately.
				sender.sendMessage(command.usage);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.equals("stop")) {
			server.run(line);
		}
		server.plugin.onDisable();
	}
}
