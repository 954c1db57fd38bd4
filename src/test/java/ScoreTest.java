/*
 * Checks that leaving a game stores the name typed into the form on the high-score table, and how
 * addScore orders entries. Each leave and storedNames call starts a new midlet with the same
 * "file" argument. The names checked are therefore the ones loadScores reads back, not ones still
 * held by the midlet that stored them. leave ends only once the menu is shown again, so every
 * later read follows a finished save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class ScoreTest {
	private MyMidlet midlet;

	/** Plays, leaves with the right soft key, types the name and chooses the form's command. */
	private void leave(String name, String command) throws Exception {
		midlet = Phone.start(null, "file");
		Phone.press(-5, 50, -7);
		Form form = (Form) midlet.display.getCurrent();
		((TextField) form.get(0)).setString(name);
		// The command is taken from the menu and handed to the display together with the form, as
		// if the user had chosen it on that form.
		Phone.display().commandAction((Command) Phone.get(midlet.menu, command), form);
		// Lets pending work finish before the screen is checked, so the assertion below does not
		// race the save.
		Phone.settle();
		assertSame(midlet.menu, midlet.display.getCurrent());
	}

	private String[] storedNames() throws Exception {
		MainCanvas menu = Phone.start(null, "file").menu;
		new HighScoreScreen(menu).loadScores();
		return menu.highScoreName;
	}

	@Test
	public void okStoresTheNameFirstAndItOutlivesTheEmulator() throws Exception {
		leave("Ann", "okCommand1");
		assertEquals("Ann", storedNames()[0]);
		leave("Bob", "okCommand1");
		String[] names = storedNames();
		assertEquals("Bob", names[0]);
		assertEquals("Ann", names[1]);
		// The in-memory detail of the newest entry also holds the typed name.
		assertEquals("Bob", midlet.menu.highScoreDetail[0]);
	}

	@Test
	public void cancelStoresStars() throws Exception {
		leave("Ann", "cancelCommand1");
		// Cancel stores stars in place of the typed name.
		assertEquals("****", storedNames()[0]);
	}

	@Test
	public void okWithAnEmptyFieldStoresTheEmptyName() throws Exception {
		leave("", "okCommand1");
		// An empty field is kept as it is and is not replaced by stars.
		assertEquals("", storedNames()[0]);
	}

	@Test
	public void addScoreKeepsTheFiveBestAheadOfEqualOnes() throws Exception {
		MainCanvas menu = Phone.start().menu;
		HighScoreScreen scores = new HighScoreScreen(menu);
		long[] points = { 10, 30, 20, 5, 1, 40, 20 };
		for (int i = 0; i < points.length; i++) {
			scores.addScore(points[i], "p" + points[i] + "-" + i, "c" + i);
		}
		// Only five entries survive, so 5 and 1 drop out. The later 20 (index 6) goes ahead of the
		// earlier one (index 2), so a new score that equals an old one is placed first.
		assertArrayEquals(new long[] { 40, 30, 20, 20, 10 }, menu.highscore);
		assertArrayEquals(new String[] { "p40-5", "p30-1", "p20-6", "p20-2", "p10-0" },
				menu.highScoreName);
		// Details move with their names, so c6 sits beside p20-6 in slot 2.
		assertEquals("c6", menu.highScoreDetail[2]);
	}
}
