/*
 * Listens for player logins and joins: before login it refuses players whose address is in the
 * shared proxy blacklist or is flagged by the StopForumSpam lookup, and on join it can show a
 * protection notice. Both the lookup setting and the notice setting are read from the plugin
 * configuration, and blocking can be switched off through the static protection flag.
 */
package br.briritia.events;

import br.briritia.config.Configuration;
import br.briritia.main.AntiProxyJoin;
import br.briritia.utils.WebUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Events implements Listener {
	
	final Configuration config = new Configuration();

	
	//proxy checker
	private WebUtils webUtils = new WebUtils();

	@EventHandler
	public void playerCheckEvent(AsyncPlayerPreLoginEvent event) {
		if(!AntiProxyJoin.protection) 
			return;
		String ipAddress = event.getAddress().getHostAddress();
		// The lookup only runs when the address is not already in the blacklist, because the ||
		// short-circuits; a lookup hit counts only when Settings.StopForumSpamAPI is true.
		if(AntiProxyJoin.ProxyList.contains(ipAddress) ||
			  (webUtils.isProxy(ipAddress, "http://api.stopforumspam.org/api?ip=", "<appears>yes</appears>") &&
				config.getConfig().getBoolean("Settings.StopForumSpamAPI"))) {
			// Warns each listed player who is online, and skips names that Bukkit.getPlayer cannot
			// resolve.
			for (String notify : AntiProxyJoin.notifyPlayers) {
				final Player op = Bukkit.getPlayer(notify);
				if (op != null)
					op.sendMessage("§7IP/Proxy §3" + ipAddress + " §7tried to join!");
			}
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					"§cProxy Detected - By AntiProxyJoin");
		}
	}
	
	@EventHandler
	public void playerJoinEvent(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		if(config.getConfig().getBoolean("Settings.join-info")) {
			p.sendMessage("§6---------------------------------------------------");
			p.sendMessage("§6Server is protected by §cAntiProxyJoin");
			p.sendMessage("§6---------------------------------------------------");			
		}
	}
	
	
}
