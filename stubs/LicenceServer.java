// Stand-in for the licence server, which is not ours: it answers every licence check with
// 403 (refused) and prints each request. Run: java stubs/LicenceServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class LicenceServer
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println("refused: " + exchange.getRequestURI());
			byte[] body = "1".getBytes();
			exchange.sendResponseHeaders(403, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("licence stand-in refusing on port " + server.getAddress().getPort());
	}
}
