/* Stand-in for the web: the blacklist downloads and StopForumSpam's look-up, on this machine. */
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public static HttpServer start(int port, Path blacklist, Path spamIps, int limit) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		AtomicInteger lookups = new AtomicInteger();
		http.createContext("/blacklist.txt", exchange -> reply(exchange, Files.readString(blacklist)));
		http.createContext("/api", exchange -> {
			String ip = exchange.getRequestURI().getQuery().substring("ip=".length());
			// The look-up counter counts every request since start and never resets, so once past
			// the limit each later reply is the limit message, unlike the daily limit it names.
			reply(exchange, lookups.incrementAndGet() > limit
					? "Maximum daily usage limit reached. If you need a higher usage limit, please contact us"
					: "<response success=\"true\">\n<type>ip</type>\n<appears>" + (Files.readAllLines(spamIps).contains(ip) ? "yes" : "no") + "</appears>\n</response>");
		});
		http.start();
		return http;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes();
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]), args.length > 3 ? Integer.parseInt(args[3]) : Integer.MAX_VALUE);
	}
}
