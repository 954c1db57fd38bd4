/*
 * startApp creates the shared objects once and hands this Runnable to a new thread. run then fills
 * static ad fields of MainCanvas and RoadCanvas, which stay null until a picture arrives, and asks
 * the menu to repaint.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start class. It builds the display, the sounds and both canvases once, shows the main menu
 * and loads the ads in the background.
 */
public final class MyMidlet extends MIDlet implements Runnable {
	Display display;
	RoadCanvas roadCanvas;
	MainCanvas menu;
	long score;
	String playerName;
	String playerCode;
	/** The Options screen writes sounds.soundFlag; the game plays through sounds. */
	SoundUtil sounds;

	protected void startApp() {
		// startApp can run again after a pause; the null check stops later calls from rebuilding,
		// while every call shows the menu.
		if (display == null) {
			display = Display.getDisplay(this);
			sounds = new SoundUtil();
			roadCanvas = new RoadCanvas(this);
			menu = new MainCanvas(this);
			new Thread(this).start();
		}
		menu.show();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// stop skips null players and players not started, so this is harmless when a sound never
		// loaded or never played.
		SoundUtil.stop(sounds.engineSound);
		SoundUtil.stop(sounds.crashSound);
	}

	/** Leaving a game asks for the player's name; the form saves the score. */
	void goBack() {
		menu.showNameEntry();
	}

	void openUrl(String url) {
		try {
			// Hands the URL to the device; a URL it cannot handle is only logged.
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			System.out.println("Cannot open " + url + " " + e);
		}
	}

	/**
	 * Loads the three ads from the server that the Ad-Server attribute names: for each of top,
	 * bottom and game, NAME.png is the picture and NAME.txt the link. Without the attribute, or
	 * with the server away, there are no ads.
	 */
	public void run() {
		String server = getAppProperty("Ad-Server");
		if (server == null) {
			return;
		}
		MainCanvas.topAdUrl = MainCanvas.fetchUrl(server + "top.txt", true);
		MainCanvas.topAdImage = loadImage(server + "top.png");
		MainCanvas.bottomAdUrl = MainCanvas.fetchUrl(server + "bottom.txt", true);
		MainCanvas.bottomAdImage = loadImage(server + "bottom.png");
		RoadCanvas.upgradeUrl = MainCanvas.fetchUrl(server + "game.txt", true);
		RoadCanvas.dialogImage = loadImage(server + "game.png");
		// One repaint after all six fetches shows whatever arrived; failed pictures stay null.
		menu.repaint();
	}

	private static Image loadImage(String url) {
		HttpConnection hc = null;
		try {
			hc = (HttpConnection) Connector.open(url);
			return Image.createImage(hc.openInputStream());
		} catch (IOException e) {
			System.out.println("No ad from " + url + " " + e);
			return null;
		} finally {
			// Runs on success and failure alike; a close error is printed, not thrown.
			try {
				if (hc != null) {
					hc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
