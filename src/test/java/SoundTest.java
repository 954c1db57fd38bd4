/*
 * Drives the game with key presses and checks the Player states of SoundUtil's engine and crash
 * sounds. The cases are sound off, sound on, a crash and its recovery, a closed crash player,
 * pause and back. Each test starts its own midlet in start(), so player states never carry over
 * between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class SoundTest {
	private MyMidlet midlet;
	private SoundUtil sounds;

	@Before
	public void start() throws Exception {
		midlet = Phone.start();
		sounds = midlet.sounds;
	}

	/** Sound on in Options, back to the menu, Play and 2. */
	private void playWithSound() throws Exception {
		Phone.press(-4, -5, -5, -2, -5, -3, -5, 50);
		// A soundFlag of 1 confirms that the Options step really turned sound on before play
		// began.
		assertEquals(1, midlet.sounds.soundFlag);
	}

	/** Crashes into the edge with the timer paused, so that Phone.step runs the game. */
	private void crash() throws Exception {
		Phone.press(-6, 50);
		Phone.hold(-3);
		// The game is stepped by hand until collisionState becomes 1, so the check does not depend
		// on timer speed.
		Phone.stepUntil(midlet.roadCanvas, 10, () -> midlet.roadCanvas.collisionState == 1);
		// Releasing the key keeps it from carrying into the steps that later tests run.
		Phone.release(-3);
	}

	@Test
	public void soundOnThenPlayLoopsTheEngine() throws Exception {
		playWithSound();
		assertEquals(Player.STARTED, sounds.engineSound.getState());
	}

	@Test
	public void aCrashPlaysOnceInsteadOfTheEngineUntilRecovered() throws Exception {
		playWithSound();
		crash();
		assertNotEquals(Player.STARTED, sounds.engineSound.getState());
		assertEquals(Player.STARTED, sounds.crashSound.getState());
		// collisionState going back to 0 marks recovery, and only then is the engine expected to
		// start again.
		Phone.stepUntil(midlet.roadCanvas, 25, () -> midlet.roadCanvas.collisionState == 0);
		assertEquals(Player.STARTED, sounds.engineSound.getState());
		assertNotEquals(Player.STARTED, sounds.crashSound.getState());
	}

	@Test
	public void aCrashAfterTheLastOneEndedGetsAFreshPlayer() throws Exception {
		playWithSound();
		// The emulator closes a player that has played to its end; a closed player cannot start.
		Player ended = sounds.crashSound;
		ended.close();
		crash();
		// A closed player cannot restart, so a crash must build a new crash player rather than
		// reuse the old one.
		assertNotSame(ended, sounds.crashSound);
		assertEquals(Player.STARTED, sounds.crashSound.getState());
	}

	@Test
	public void pauseAndBackStopBothPlayers() throws Exception {
		playWithSound();
		Phone.press(-6);
		assertNotEquals(Player.STARTED, sounds.engineSound.getState());
		// A second press resumes the engine, so the same key both pauses and unpauses.
		Phone.press(-6);
		assertEquals(Player.STARTED, sounds.engineSound.getState());
		Phone.press(-7);
		assertNotEquals(Player.STARTED, sounds.engineSound.getState());
		assertNotEquals(Player.STARTED, sounds.crashSound.getState());
	}

	@Test
	public void soundOffPlaysNothing() throws Exception {
		// Play starts with sound never turned on, so even a crash must leave both players stopped.
		Phone.press(-5, 50);
		crash();
		assertNotEquals(Player.STARTED, sounds.engineSound.getState());
		assertNotEquals(Player.STARTED, sounds.crashSound.getState());
	}
}
