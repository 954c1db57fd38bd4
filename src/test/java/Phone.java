/*
 * Boots MyMidlet in headless MicroEmulator from a temporary JAD copied from the project's
 * MyMidlet.jad, with the Ad-Server line set by the caller. The running MIDlet is kept in a static
 * field that display, press and settle all use, so the phone started last is the one driven.
 * settle syncs with the event thread; get and set reach private fields by reflection.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts MyMidlet in MicroEmulator from the project's JAD and presses keys as the phone does. */
final class Phone {
	static MyMidlet midlet;

	/** adServer: the Ad-Server attribute, or null for a phone without ads. */
	static MyMidlet start(String adServer, String rms) throws Exception {
		StringBuilder jad = new StringBuilder();
		for (String line : Files.readAllLines(new File("MyMidlet.jad").toPath())) {
			// Any Ad-Server line is dropped, so the argument alone decides; null leaves none.
			if (!line.startsWith("Ad-Server:")) {
				jad.append(line).append('\n');
			}
		}
		if (adServer != null) {
			jad.append("Ad-Server: ").append(adServer).append('\n');
		}
		File file = File.createTempFile("phone", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.toString().getBytes("UTF-8"));
		// rms goes to MicroEmulator's --rms option; every test here passes memory.
		Headless.main(new String[] { "--rms", rms, "--propertiesjad", file.getPath(),
				"--appclassloader", "system", "MyMidlet" });
		midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
		settle();
		return midlet;
	}

	static MyMidlet start() throws Exception {
		return start(null, "memory");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Presses and lets go of each key in turn. */
	static void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			hold(key);
			release(key);
		}
	}

	static void hold(int key) throws InterruptedException {
		display().keyPressed(key);
		settle();
	}

	static void release(int key) throws InterruptedException {
		display().keyReleased(key);
		settle();
	}

	/** Waits until the phone has handled every event sent so far. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued, so the latch opens once they are
		// handled; after five seconds the wait gives up without failing.
		midlet.display.callSerially(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	/** Runs n game steps as the timer does; a test pauses the game first so that only these run. */
	static void step(RoadCanvas road, int n) {
		for (int i = 0; i < n; i++) {
			new GameTimerTask(road).run();
		}
	}

	/** Runs game steps, at most max of them, until the condition holds. */
	static void stepUntil(RoadCanvas road, int max, Callable<Boolean> condition) throws Exception {
		// The condition is checked before every step and max caps the steps, so callers assert the
		// condition afterwards.
		for (int i = 0; i < max && !condition.call(); i++) {
			step(road, 1);
		}
	}

	/** Paints a 240x320 screen with the painter and reads the colour at x, y. */
	static int pixel(Consumer<Graphics> painter, int x, int y) {
		Image screen = Image.createImage(240, 320);
		painter.accept(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha so that colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Waits up to five seconds for the condition. */
	static boolean await(Callable<Boolean> condition) throws Exception {
		// 250 tries of 20 ms give the five seconds; the final call lets a late success count.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
		}
		return condition.call();
	}

	static Object get(Object owner, String name) throws Exception {
		// Looks only at the runtime class's own fields; setAccessible opens private ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
