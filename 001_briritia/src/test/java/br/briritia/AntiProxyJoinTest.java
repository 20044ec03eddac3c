/*
 * Loads the compiled plug-in into a stub server rooted in a temporary folder, drives it with
 * console lines, and checks captured standard output and the plug-in's static fields. Setup sends
 * plain HTTP through a local web server using the JVM proxy properties, so any blacklist download
 * gets a file holding only 198.51.100.7. Each start() enables the plug-in afresh, while output and
 * static state carry across starts within one test.
 */
package br.briritia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.briritia.main.AntiProxyJoin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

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
	/**
	 * Collects everything printed during a test, across restarts, since every stub sender writes
	 * to System.out.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private HttpServer web;

	@Before
	public void setUp() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// These fields are static, so they outlive each Server and each test in the JVM; without
		// this reset one test's switch or notify list leaks into the next.
		AntiProxyJoin.protection = true;
		AntiProxyJoin.notifyPlayers.clear();
		File served = folder.newFile();
		Files.write(served.toPath(), "198.51.100.7\n".getBytes());
		// Port 0 picks a free port, the served file doubles as the spam list, and a limit of 0
		// answers every /api look-up with the limit text.
		web = WebServer.start(0, served.toPath(), served.toPath(), 0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + web.getAddress().getPort());
	}

	@After
	public void tearDown() {
		web.stop(0);
	}

	private Server start() throws Exception {
		return new Server(new File("target/classes"), folder.getRoot());
	}

	private String out() throws Exception {
		return out.toString("UTF-8");
	}

	@Test
	public void enableFallsBackToBundledListAndReadsCustomList() throws Exception {
		// With the web server down the download fails, so the expected count of 3 comes without
		// the served address.
		web.stop(0);
		start();
		File custom = new File(folder.getRoot(), "plugins/AntiProxyJoin/customBlackList.txt");
		assertTrue(custom.exists());
		assertTrue(out().contains("§a[AntiProxyJoin] 3 proxies loaded."));
		Files.write(custom.toPath(), "192.0.2.77\n".getBytes());
		// A second start rereads the edited custom file: the expected count rises from 3 to 4, and
		// Bob's address is the added entry.
		start().run("join Bob 192.0.2.77");
		assertTrue(out().contains("§a[AntiProxyJoin] 4 proxies loaded."));
		assertTrue(out().contains("Disconnecting Bob: §cProxy Detected"));
	}

	@Test
	public void enableTakesServedList() throws Exception {
		Server server = start();
		server.run("join Mal 198.51.100.7");
		server.run("join Bob 203.0.113.5");
		// The expected count is 1, the single served line, so with the download working no bundled
		// entry is counted.
		assertTrue(out().contains("§a[AntiProxyJoin] 1 proxies loaded."));
		assertTrue(out().contains("Disconnecting Mal: §cProxy Detected"));
		assertTrue(out().contains("Bob joined the game"));
	}

	@Test
	public void preLoginRefusesListedAddresses() throws Exception {
		Server server = start();
		server.run("join Alex 127.0.0.1 op");
		server.run("join Dan 127.0.0.1 op");
		server.run("Dan /apj notify on");
		// Dan leaves with notify on; the expected text puts Alex's notice directly before the
		// disconnect, so nothing may print for Dan in between.
		server.run("quit Dan");
		server.run("Alex /apj notify on");
		server.run("join Mal 198.51.100.7");
		assertTrue(out().contains("[Alex] §7IP §3198.51.100.7 §7tried to join!\nDisconnecting Mal: §cProxy Detected"));
		server.run("join Bob 192.0.2.1");
		assertTrue(out().contains("Bob joined the game"));
		AntiProxyJoin.protection = false;
		server.run("join Mal 198.51.100.7");
		assertTrue(out().contains("Mal joined the game"));
	}

	@Test
	public void apjCommand() throws Exception {
		Server server = start();
		server.run("join Bob 192.0.2.1");
		server.run("Bob /apj protection off");
		// Bob joined without op, and stub players hold permissions only as ops, so he is refused
		// and the switch stays on.
		assertTrue(out().contains("[Bob] §3AntiProxyJoin §cYou are not allowed to use this command!"));
		assertTrue(AntiProxyJoin.protection);
		server.run("join Alex 127.0.0.1 op");
		server.run("Alex /apj");
		assertTrue(out().contains("[Alex]           §3AntiProxyJoin v1.2"));
		server.run("Alex /apj protection off");
		assertFalse(AntiProxyJoin.protection);
		server.run("Alex /apj protection on");
		assertTrue(AntiProxyJoin.protection);
		server.run("Alex /apj notify on");
		assertTrue(AntiProxyJoin.notifyPlayers.contains("Alex"));
		server.run("Alex /apj notify off");
		assertFalse(AntiProxyJoin.notifyPlayers.contains("Alex"));
		// With no arguments from the console, the expected output ends with the plugin.yml usage,
		// printed when onCommand returns false.
		server.run("/apj");
		assertTrue(out().endsWith("\n/apj [protection|notify] [on|off]\n"));
	}
}
