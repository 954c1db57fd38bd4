/*
 * Serves solid-colour PNG banners and their link texts from an in-process HttpServer, starts the
 * MIDlet with Ad-Server aimed at it, then checks banners by pixel colour and opened links by the
 * emulator's message texts. Key codes as the tests use them: -1 up, -2 down, -3 left, -4 right, -5
 * fire, -6 and -7 the soft keys, 50 the 2 key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.cldc.http.Connection;

import com.sun.net.httpserver.HttpServer;

/** The test serves the three ads on localhost itself, as the stand-in in stubs/ does. */
public class AdsTest {
	private static final int TOP = 0xFF8000, BOTTOM = 0x00FFFF, GAME = 0xFF00FF;
	private final List<String> opened = new Vector<String>();
	private HttpServer server;
	private String address;
	private MyMidlet midlet;

	@Before
	public void serve() throws Exception {
		// The ad fields are static and outlive a test, so they are cleared, or the next wait could
		// pass at once.
		MainCanvas.topAdImage = MainCanvas.bottomAdImage = RoadCanvas.dialogImage = null;
		// Port 0 takes any free port; the address below reads the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ad("top", 240, 30, TOP);
		ad("bottom", 240, 50, BOTTOM);
		ad("game", 200, 40, GAME);
		server.start();
		address = "http://localhost:" + server.getAddress().getPort() + "/";
		// Records each emulator message text; opened looks for the device-handling request among
		// them.
		Message.addListener((level, title, text, cause) -> opened.add(text));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void ad(String name, int width, int height, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		respond("/" + name + ".png", png.toByteArray());
		respond("/" + name + ".txt", ("http://localhost/" + name + "-link").getBytes("UTF-8"));
	}

	private void respond(String path, byte[] body) {
		server.createContext(path, exchange -> {
			// The declared length matches the body, so the client reads exactly those bytes.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	private void startWithAds() throws Exception {
		midlet = Phone.start(address, "memory");
		// dialogImage is the last field run sets, so by then every fetch has been tried.
		assertTrue(Phone.await(() -> RoadCanvas.dialogImage != null));
	}

	private boolean opened(String link) {
		return opened.contains("MIDlet requests that the device handle the following URL: "
				+ "http://localhost/" + link);
	}

	@Test
	public void theMenuOptionsAndAboutShowBothBanners() throws Exception {
		startWithAds();
		assertEquals(TOP, Phone.pixel(midlet.menu::paint, 120, 95));
		assertEquals(BOTTOM, Phone.pixel(midlet.menu::paint, 120, 230));
		Phone.press(-3, -3, -5);
		// The inner screens show the top banner higher, at y 15 rather than 95.
		assertEquals(TOP, Phone.pixel(midlet.menu::paint, 120, 15));
		assertEquals(BOTTOM, Phone.pixel(midlet.menu::paint, 120, 230));
		Phone.press(-7, -3, -3, -5);
		assertEquals(TOP, Phone.pixel(midlet.menu::paint, 120, 15));
		assertEquals(BOTTOM, Phone.pixel(midlet.menu::paint, 120, 230));
	}

	@Test
	public void upFocusesTheTopBannerAndFireOpensItsLinkDownTheBottom() throws Exception {
		startWithAds();
		Phone.press(-1);
		assertEquals("the green band", 0x96C800, Phone.pixel(midlet.menu::paint, 120, 89));
		// Fire on the focused top banner opens its link rather than starting a game.
		Phone.press(-5);
		assertTrue(Phone.await(() -> opened("top-link")));
		assertEquals("no game started", midlet.menu, midlet.display.getCurrent());
		Phone.press(-2, -5);
		assertTrue(Phone.await(() -> opened("bottom-link")));
	}

	private static boolean dialogVisible(RoadCanvas road) throws Exception {
		return ((Boolean) Phone.get(road, "dialogVisible")).booleanValue();
	}

	@Test
	public void theGameShowsItsAdAndGoAtGameOverOpensTheLink() throws Exception {
		startWithAds();
		Phone.press(-5);
		RoadCanvas road = midlet.roadCanvas;
		assertEquals(GAME, Phone.pixel(road::paint, 120, 60));
		// The 2 key starts the clock; timeLeft 1 ends the game at the next second and brings up
		// the dialog.
		Phone.press(50);
		road.timeLeft = 1;
		assertTrue(Phone.await(() -> dialogVisible(road)));
		// Right selects Skip, left moves to Go, and fire opens the link and closes the dialog.
		Phone.press(-4);
		assertTrue(((Boolean) Phone.get(road, "skipSelected")).booleanValue());
		Phone.press(-3);
		assertTrue(((Boolean) Phone.get(road, "goSelected")).booleanValue());
		Phone.press(-5);
		assertFalse("closed for good", dialogVisible(road));
		assertTrue(Phone.await(() -> opened("game-link")));
	}

	@Test
	public void skipAtTheLevelEndOnlyClosesTheDialog() throws Exception {
		startWithAds();
		Phone.press(-5, -6, 50);
		RoadCanvas road = midlet.roadCanvas;
		// 899 ticks makes the next step the level's last, which shows the same dialog.
		Phone.set(road, "elapsedTicks", Integer.valueOf(899));
		Phone.stepUntil(road, 30, () -> road.levelComplete);
		assertTrue(dialogVisible(road));
		Phone.press(-4, -5);
		assertFalse(dialogVisible(road));
		// Gives a late link request time to arrive before checking that none came.
		Thread.sleep(300);
		assertFalse(opened("game-link"));
	}

	@Test
	public void aLinkSentInTwoPartsIsReadWholeAndNoNetworkGivesNoLink() throws Exception {
		server.createContext("/slow.txt", exchange -> {
			exchange.sendResponseHeaders(200, 26);
			OutputStream out = exchange.getResponseBody();
			out.write("http://localhost/".getBytes("UTF-8"));
			out.flush();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			out.write("slow-link".getBytes("UTF-8"));
			out.close();
		});
		assertEquals("http://localhost/slow-link", MainCanvas.fetchUrl(address + "slow.txt", true));
		Connection.setAllowNetworkConnection(false);
		try {
			// With connections refused by the emulator, fetchUrl returns rather than throwing.
			assertEquals("", MainCanvas.fetchUrl(address + "top.txt", true));
		} finally {
			Connection.setAllowNetworkConnection(true);
		}
	}

	@Test
	public void withTheServerAwayTheGamePlaysWithoutAds() throws Exception {
		// Stopped before the MIDlet starts, so every fetch fails; the clock still dropping below
		// 100 shows that play goes on.
		server.stop(0);
		midlet = Phone.start(address, "memory");
		Phone.press(-5, 50);
		assertTrue(Phone.await(() -> midlet.roadCanvas.timeLeft < 100));
		assertNull(MainCanvas.topAdImage);
		assertNull(MainCanvas.bottomAdImage);
		assertNull(RoadCanvas.dialogImage);
	}
}
