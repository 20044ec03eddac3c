/*
 * Bukkit plugin entry point that owns the static state read by the login listener: the proxy
 * blacklist, the names to notify and the protection switch. On enable it loads the configuration,
 * fills the blacklist from proxy-list.txt (downloading it first when auto-update is on) and an
 * optional custom file, and only then registers the listener and the apj command.
 */
package br.briritia.main;

import br.briritia.commands.cCommands;
import br.briritia.config.Configuration;
import br.briritia.events.Events;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiProxyJoin extends JavaPlugin{
	/**
	 * Shared with the login listener; a set, so a repeated line from either file is stored once.
	 */
	public static Collection<String> ProxyList = new HashSet<String>();
	public static AntiProxyJoin instance;
	/**
	 * Copy-on-write so that the async login thread can iterate it while commands change it.
	 */
	public static List<String> notifyPlayers = new CopyOnWriteArrayList<String>();
	public static boolean protection = true;
	private Configuration config = new Configuration();
		
	public void onEnable() {
		instance = this;
		// Must come before loadProxyList, which reads the Settings and Proxy keys.
		config.loadConfiguration();
		this.loadProxyList();
		Bukkit.getPluginManager().registerEvents(new Events(), this);
		getCommand("apj").setExecutor(new cCommands());
	}


	
	public void onDisable() {
	}
	
	
	
	
	//Downloads urlString into filename; on failure falls back to the bundled proxy list.
	public void saveProxies(String filename, String urlString) {
		try {
		    BufferedInputStream in = null;
		    FileOutputStream fout = null;
		    try {
		      in = new BufferedInputStream(new URL(urlString).openStream());
		      fout = new FileOutputStream(filename);

		      byte data[] = new byte[1024];
		      int count;
		      // Copies 1024 bytes at a time; count is the number of bytes actually read, so the
		      // last partial block is written exactly.
		      while ((count = in.read(data, 0, 1024)) != -1) {
		        fout.write(data, 0, count);
		      }
		    } finally {
		      if (in != null) {
		        in.close();
		      }
		      if (fout != null) {
		        fout.close();
		      }
		    }
		  }
		  catch (Exception e) {
		    // Any failure while downloading or writing replaces the file with the bundled copy;
		    // the delete is needed because saveResource with false leaves an existing file
		    // untouched.
		    File file = new File(getDataFolder(), "proxy-list.txt");
		    file.delete();
		    saveResource("proxy-list.txt", false);
		  }
	}
	public void loadProxyList() {
		try {
			// Cleared first so that a reload drops addresses removed from the files.
			ProxyList.clear();
			File file = new File(getDataFolder(), "proxy-list.txt");
			if(config.getConfig().getBoolean("Settings.AutoUpdateBlackList")) {
				Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] §aDownloading blacklist...");
				if(file.exists()) {
					file.delete();
					file.createNewFile();
				}
				this.saveProxies(this.getDataFolder()+File.separator+"proxy-list.txt", "http://proxylists.example/blacklist.txt");	
				Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] §aProxies blacklist updated successfully");
			}
			else {
				// With auto-update off, the bundled list is only written when no local copy
				// exists, so a file edited by hand is kept.
				if(!new File(getDataFolder(), "proxy-list.txt").exists()) {
					this.saveResource("proxy-list.txt", false);
					Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] §aAuto Update Proxies disabled, using local proxies");    
				}
			}
			if(config.getConfig().getBoolean("Proxy.UseCustomProxiesFile")) {
				File f1 = new File(getDataFolder(), "customBlackList.txt");
				if(!f1.exists())
					f1.createNewFile();
				String ln;
				BufferedReader br = new BufferedReader(new FileReader(f1));
				while ((ln = br.readLine()) != null) {
					// Lines are added as they are, with no trimming, so they match only when they
					// equal the login address text exactly.
					AntiProxyJoin.ProxyList.add(ln);
				} 
				br.close();
			}
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
		    String line = br.readLine();
		    while (line != null){
		    	ProxyList.add(line);
		    	line = br.readLine();
		    }
		    fr.close();
			Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] "+ProxyList.size() +" proxies loaded.");   
		}catch(Exception e) {
			// On any error the list keeps whatever entries were read before the failure.
			Bukkit.getConsoleSender().sendMessage("§c[AntiProxyJoin] Could not load the blacklist: " + e);
		}
	}

}
