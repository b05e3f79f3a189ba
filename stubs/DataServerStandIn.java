/*
 * Stand-in for the game's data server, which can't be had here. It takes the two requests the
 * game sends (PUT /anondata.php and PUT /error.php, query parameters a to e), writes one line per
 * request with its parameters to its output and to a log file, and answers 200; anything else gets
 * 404. Run: java stubs/DataServerStandIn.java PORT [LOGFILE]
 */

import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DataServerStandIn {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String logFile = args.length > 1 ? args[1] : "dataserver.log";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean known = exchange.getRequestMethod().equals("PUT")
					&& (path.equals("/anondata.php") || path.equals("/error.php"));
			if (known) {
				String query = exchange.getRequestURI().getRawQuery();
				String line = exchange.getRequestMethod() + " " + path + " "
						+ (query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8));
				System.out.println(line);
				synchronized (DataServerStandIn.class) {
					try (Writer w = new FileWriter(logFile, true)) {
						w.write(line + "\n");
					}
				}
			}
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(known ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Data server stand-in on port " + port);
	}
}
