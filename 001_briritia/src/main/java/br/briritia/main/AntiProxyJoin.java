/*
 * Plugin entry point holding the state shared by the command and login handlers: the address
 * blacklist, the names to notify and the protection switch. On enable it builds the blacklist
 * first, then registers the login listener and the /apj executor. The blacklist merges
 * customBlackList.txt with proxy-list.txt. proxy-list.txt is refreshed by download, with the
 * bundled resource as fallback.
 */
package br.briritia.main;

import br.briritia.commands.cCommands;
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

public class AntiProxyJoin extends JavaPlugin {
	public static Collection<String> ProxyList = new HashSet<String>();
	/**
	 * Copy-on-write lets the async login handler iterate a snapshot while commands add or remove
	 * names.
	 */
	public static List<String> notifyPlayers = new CopyOnWriteArrayList<>();
	public static boolean protection = true;
	
    @Override
    public void onEnable(){
    	loadProxyList();
    	Bukkit.getPluginManager().registerEvents(new Events(),this);
    	getCommand("apj").setExecutor(new cCommands());
    }
    /**
     * Streams the URL's body into filename in 1024-byte chunks, overwriting the file, and closes
     * both streams in the finally block.
     */
    public void saveProxies(String filename, String urlStr) {
        try {
          BufferedInputStream in = null;
          FileOutputStream fout = null;
          try {
            in = new BufferedInputStream(new URL(urlStr).openStream());
                  fout = new FileOutputStream(filename);
     
                  final byte data[] = new byte[1024];
                  int count;
                  while ((count = in.read(data, 0, 1024)) != -1) {
                      fout.write(data, 0, count);
                  }
              }
              finally {
                  if (in != null) {
                      in.close();
                  }
                  if (fout != null) {
                      fout.close();
                  }
              }
          }
          catch (final Exception e) {
        	  // download failed: fall back to the bundled list
        	  File file = new File(getDataFolder(),"proxy-list.txt");
      		// saveResource with replace set to false writes only when the file is absent, hence
      		// the delete before it. This covers any exception, including one after a partial
      		// write.
      		if (file.exists()){
      			file.delete();
      			saveResource("proxy-list.txt", false);
      			}
              
          }
      }
    public void loadProxyList(){
    	try {
    	if (!new File(getDataFolder(),"proxy-list.txt").exists()){
			saveResource("proxy-list.txt", false);
		}
      Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] §aDownloading blacklist...");
    	File file = new File(getDataFolder(),"proxy-list.txt");
    	// The list is emptied before downloading. If the request fails, saveProxies finds the file
    	// present and swaps in the bundled copy.
    	if (file.exists()){
    		file.delete();
    		file.createNewFile();
    	}
    	saveProxies(getDataFolder()+File.separator+"proxy-list.txt", "http://blacklist.example/blacklist.txt");
    	
    	File file2 = new File(getDataFolder(),"customBlackList.txt");
    	if (!file2.exists()){
    		file2.createNewFile();
    	}
    	BufferedReader reader = new BufferedReader(new FileReader(file2));
    	// Clearing the set makes a reload replace the old entries. Custom entries are added first,
    	// then the downloaded ones, and the HashSet drops duplicates.
    	ProxyList.clear();
    	   String ln;
		while ((ln = reader.readLine()) != null) {
			ProxyList.add(ln);
		}
		reader.close();
		
    	if (!file.exists()){
    		file.createNewFile();
    	}
    	FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line = bufferedReader.readLine();
        while(line != null){
        	ProxyList.add(line);
        	line = bufferedReader.readLine();
        }
        fileReader.close();
		Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] §aProxies blacklist updated successfully");
		 Bukkit.getConsoleSender().sendMessage("§a[AntiProxyJoin] " + ProxyList.size() + " proxies loaded.");
    	}
      catch (Exception e){
      	// Any I/O failure ends up here, and ProxyList keeps whatever entries were added before it.
      	Bukkit.getConsoleSender().sendMessage("§c[AntiProxyJoin] Could not load the blacklist: " + e);
      	}
      }	
    }
