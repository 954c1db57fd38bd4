/*
 * Stand-in for the ad service, which is not rebuilt here. It serves three ads on this machine for
 * the MIDlet's Ad-Server attribute: top, bottom and game, each as NAME.png (a flat banner) and
 * NAME.txt (the link the banner opens). Start it with: java stubs/AdServer.java [port]
 * (port 8090 by default, the one MyMidlet.jad names).
 */
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;

public class AdServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serve(server, "top", 240, 30, Color.ORANGE, port);
		serve(server, "bottom", 240, 50, Color.CYAN, port);
		serve(server, "game", 200, 40, Color.MAGENTA, port);
		server.start();
		System.out.println("Ads served on http://localhost:" + port + "/");
	}

	private static void serve(HttpServer server, String name, int width, int height, Color color,
			int port) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		respond(server, "/" + name + ".png", png.toByteArray());
		respond(server, "/" + name + ".txt",
				("http://localhost:" + port + "/" + name + ".html").getBytes("UTF-8"));
	}

	private static void respond(HttpServer server, String path, byte[] body) {
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}
}
