/*
 * Wraps two MIDI players built when a SoundUtil is made; play and the static stop both accept a
 * null player, which is what create returns on failure.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** The game's two sounds and the sound setting: play starts a sound only while soundFlag is 1. */
final class SoundUtil {
	private static final String CRASH = "/res/crash.mid";
	/** 0 is off, the start; 1 is on. */
	int soundFlag = 0;
	Player engineSound = create("/res/engine.mid");
	Player crashSound = create(CRASH);

	private static Player create(String path) {
		try {
			Player player = Manager.createPlayer(SoundUtil.class.getResourceAsStream(path),
					"audio/midi");
			// Realizing and prefetching up front lets start begin without a loading delay.
			player.realize();
			player.prefetch();
			return player;
		} catch (IOException e) {
			System.out.println("Problem in loading " + path + " " + e);
		} catch (MediaException e) {
			System.out.println("Problem in loading " + path + " " + e);
		}
		return null;
	}

	/** loopCount -1 loops until stopped; 1 plays once. */
	void play(int loopCount, Player player) {
		// With sound off a call is simply dropped; it is not queued for later.
		if (soundFlag != 1 || player == null) {
			return;
		}
		// The emulator closes a player that has played to its end, so the crash gets a new one.
		if (player == crashSound && player.getState() == Player.CLOSED) {
			// Writing the field keeps later plays on the new player.
			player = crashSound = create(CRASH);
		}
		try {
			player.setLoopCount(loopCount);
			player.start();
		} catch (MediaException e) {
			System.out.println("Problem in playing " + e);
		}
	}

	static void stop(Player player) {
		// Only a started player is stopped, so stopping an idle one does nothing.
		if (player != null && player.getState() == Player.STARTED) {
			try {
				player.stop();
			} catch (MediaException e) {
				System.out.println("Problem in stopping " + e);
			}
		}
	}
}
