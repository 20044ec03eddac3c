/*
 * Rejects logins from blacklisted addresses before the player joins, but only while protection is
 * on. Each online name in notifyPlayers is told the address first.
 */
package br.briritia.events;

import br.briritia.main.AntiProxyJoin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class Events implements Listener{
	@EventHandler
	public void playerCheckEvent(AsyncPlayerPreLoginEvent event){
		if (!AntiProxyJoin.protection){
			return;
		}
		String ipAddress = event.getAddress().getHostAddress();
		if (AntiProxyJoin.ProxyList.contains(ipAddress)){
			for(String notify:AntiProxyJoin.notifyPlayers){
				Player op = Bukkit.getPlayer(notify);
				// subscribers who have logged off are skipped
				if (op != null){
					op.sendMessage("§7IP §3" + ipAddress + " §7tried to join!");
				}
			}
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,"§cProxy Detected");
			return;
		}
	}
}
