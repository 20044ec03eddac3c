/*
 * Handles the /apj command for players holding apj.admin. It flips the shared static protection
 * flag in AntiProxyJoin, and it adds or removes the caller's name in the notifyPlayers list that
 * the login check reads. Console senders get false back. Other input either shows a help screen or
 * is silently accepted.
 */
package br.briritia.commands;

import br.briritia.main.AntiProxyJoin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class cCommands implements  CommandExecutor,Listener {
    public boolean onCommand(CommandSender Sender,Command Cmd,String Label,String[] Args) {
    	// Returning false for a non-player lets Bukkit show that sender the command's usage text.
    	if (!(Sender instanceof Player)){
    		return false;
    	}
    	Player p = (Player) Sender;
        if (Cmd.getName().equalsIgnoreCase("apj")){
        	if (!p.hasPermission("apj.admin")){
        		p.sendMessage("§3AntiProxyJoin §cYou are not allowed to use this command!");
        		return true;
        		}
        	// Zero or one argument always gets the help screen, so the branches below can read
        	// Args[1] without going out of bounds; for example, "/apj protection" alone shows
        	// help.
        	if (Args.length == 0 || Args.length == 1){
        		p.sendMessage("          ");
        		p.sendMessage("          §3AntiProxyJoin v1.2");
        		p.sendMessage("§6/apj protection [ON/OFF] §7- Enable or Disable protection");
        		p.sendMessage("§6/apj notify [ON/OFF] §7- Enable or Disable notifications");
        		p.sendMessage("§aDeveloped by §cExampleDev");
        		p.sendMessage("          ");
        		return true;
        	}
        	if (Args[0].equalsIgnoreCase("protection")){
        		if (Args.length == 0){
            		p.sendMessage("          ");
            		p.sendMessage("          §3AntiProxyJoin v1.2");
            		p.sendMessage("§6/apj protection [ON/OFF] §7- Enable or Disable protection");
            		p.sendMessage("§6/apj notify [ON/OFF] §7- Enable or Disable notifications");
            		p.sendMessage("§aDeveloped by §cExampleDev");
            		p.sendMessage("          ");
            		return true;
            	}
        		// Any second argument other than on or off falls through to the final return true,
        		// and no message is sent.
        		if (Args[1].equalsIgnoreCase("on")){
        			AntiProxyJoin.protection = true;
        			p.sendMessage("§3AntiProxyJoin §6Protection §aEnabled");
        			return true;
        		}
        		if (Args[1].equalsIgnoreCase("off")){
        			AntiProxyJoin.protection = false;
        			p.sendMessage("§3AntiProxyJoin §6Protection §cDisabled");
        			return true;
        		}
        	}
        	if (Args[0].equalsIgnoreCase("notify")){
        		if (Args.length == 0){
            		p.sendMessage("          ");
            		p.sendMessage("          §3AntiProxyJoin v1.2");
            		p.sendMessage("§6/apj protection [ON/OFF] §7- Enable or Disable protection");
            		p.sendMessage("§6/apj notify [ON/OFF] §7- Enable or Disable notifications");
            		p.sendMessage("§aDeveloped by §cExampleDev");
            		p.sendMessage("          ");
            		return true;
            	}
        		if (Args[1].equalsIgnoreCase("on")){
        			// The case-insensitive check keeps a name from being added twice, so a single
        			// "off" removal clears it.
        			if (!inNotifyList(p)){
        				AntiProxyJoin.notifyPlayers.add(p.getName());	
        			}
        			p.sendMessage("§3AntiProxyJoin §6Notifications §aEnabled");
        			return true;
        		}
        		if (Args[1].equalsIgnoreCase("off")){
        			// remove matches the exact stored name and drops one entry; a name that is not
        			// in the list is a no-op.
        			AntiProxyJoin.notifyPlayers.remove(p.getName());
        			p.sendMessage("§3AntiProxyJoin §6Notifications §cDisabled");
        			return true;
        		}
        	}
        }
        return true;
    }
    /**
     * Compares the player's name case-insensitively against each stored name and returns false for
     * an empty list.
     */
    public static boolean inNotifyList(Player p){
    	for (int i = 0; i < AntiProxyJoin.notifyPlayers.size(); i++){
    		if (p.getName().equalsIgnoreCase(AntiProxyJoin.notifyPlayers.get(i))){
    			return true;
    		}
    	}
    	return false;
    }
}
