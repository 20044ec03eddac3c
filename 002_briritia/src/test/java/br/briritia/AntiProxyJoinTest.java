/*
 * Checks how config.yml settings choose the proxy lists and checks, using a stub server that loads
 * the compiled plug-in under a temporary root. Before each test a custom list, a served blacklist
 * and a spam list are written, and HTTP goes to a local web server that answers three look-ups
 * before sending the limit text. start() may first write a config.yml with named settings turned
 * off.
 */
package br.briritia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.briritia.main.AntiProxyJoin;
import br.briritia.utils.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.Server;
import stubs.WebServer;

public class AntiProxyJoinTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private HttpServer web;
	private File data;

	@Before
	public void setUp() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		AntiProxyJoin.protection = true;
		AntiProxyJoin.notifyPlayers.clear();
		// The same folder the stub server derives from the name in plugin.yml, so files put here
		// are the ones the plug-in sees.
		data = new File(folder.getRoot(), "plugins/AntiProxyJoin");
		data.mkdirs();
		Files.write(new File(data, "customBlackList.txt").toPath(), "192.0.2.77\n".getBytes());
		File served = folder.newFile(), spam = folder.newFile();
		Files.write(served.toPath(), "198.51.100.7\n".getBytes());
		Files.write(spam.toPath(), "192.0.2.99\n127.0.0.1\n".getBytes());
		// With a limit of 3, the fourth /api look-up, counted from this test's setup, gets the
		// limit text instead of XML.
		web = WebServer.start(0, served.toPath(), spam.toPath(), 3);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + web.getAddress().getPort());
	}

	@After
	public void tearDown() {
		web.stop(0);
	}

	private Server start(String... off) throws Exception {
		if (off.length > 0) {
			// The bundled config.yml is copied on each call, so only the settings named in this
			// call are off; one not written exactly as "name: true" stays unchanged. With no
			// names, no file is written here.
			String config = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")));
			for (String setting : off) {
				config = config.replace(setting + ": true", setting + ": false");
			}
			Files.write(new File(data, "config.yml").toPath(), config.getBytes());
		}
		return new Server(new File("target/classes"), folder.getRoot());
	}

	private String out() throws Exception {
		return out.toString("UTF-8");
	}

	@Test
	public void firstEnableWritesConfigAndFallsBackToBundledList() throws Exception {
		web.stop(0);
		start();
		assertTrue(new File(data, "config.yml").exists());
		assertTrue(out().contains("§a[AntiProxyJoin] 4 proxies loaded."));
		assertTrue(AntiProxyJoin.ProxyList.contains("203.0.113.5"));
		assertTrue(AntiProxyJoin.ProxyList.contains("192.0.2.77"));
	}

	@Test
	public void settingsChooseTheLists() throws Exception {
		start("AutoUpdateBlackList");
		assertFalse(out().contains("Downloading blacklist"));
		assertTrue(AntiProxyJoin.ProxyList.contains("203.0.113.5"));
		assertFalse(AntiProxyJoin.ProxyList.contains("198.51.100.7"));
		// Rebuilt from the bundled file, so the download is back on and only the custom file is
		// off: the served address appears and the custom one is gone.
		start("UseCustomProxiesFile");
		assertTrue(AntiProxyJoin.ProxyList.contains("198.51.100.7"));
		assertFalse(AntiProxyJoin.ProxyList.contains("192.0.2.77"));
	}

	@Test
	public void preLoginRefusesListedAndFlaggedAddresses() throws Exception {
		Server server = start();
		server.run("join Alex 127.0.0.1 op");
		server.run("Alex /apj notify on");
		server.run("join Mal 198.51.100.7");
		assertTrue(out().contains("[Alex] §7IP/Proxy §3198.51.100.7 §7tried to join!\nDisconnecting Mal: §cProxy Detected - By AntiProxyJoin"));
		server.run("join Eve 192.0.2.99");
		assertTrue(out().contains("Disconnecting Eve"));
		// A new server with the look-up setting off lets Eve in although the spam list holds her
		// address.
		start("StopForumSpamAPI").run("join Eve 192.0.2.99");
		assertTrue(out().contains("Eve joined the game"));
	}

	@Test
	public void joinInfo() throws Exception {
		start().run("join Alex 127.0.0.1");
		assertTrue(out().contains("[Alex] §6Server is protected by §cAntiProxyJoin"));
		// With join-info off, the expected output has no §6 message for Bob.
		start("join-info").run("join Bob 192.0.2.1");
		assertFalse(out().contains("[Bob] §6"));
	}

	@Test
	public void apjSwitchesProtection() throws Exception {
		Server server = start();
		server.run("join Alex 127.0.0.1 op");
		server.run("Alex /apj protection off");
		server.run("join Mal 198.51.100.7");
		assertTrue(out().contains("Mal joined the game"));
	}

	@Test
	public void lookUpStopsAtTheLimitAndPassesLocalhost() throws Exception {
		WebUtils webUtils = new WebUtils();
		String api = "http://api.stopforumspam.org/api?ip=", flagged = "<appears>yes</appears>";
		assertFalse(webUtils.isProxy("127.0.0.1", api, flagged));
		assertTrue(webUtils.isProxy("192.0.2.99", api, flagged));
		assertFalse(webUtils.isProxy("192.0.2.1", api, flagged));
		assertFalse(webUtils.isProxy("192.0.2.99", api, flagged));
	}
}
