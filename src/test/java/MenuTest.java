/*
 * Drives the main menu with key presses and reads MainCanvas's private state by reflection:
 * iMainMenuItem is the highlighted item, iSelectedItem the open screen, 0 being the menu itself.
 * Also checks TextWrapper against a real Font.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	private MyMidlet midlet;

	@Before
	public void start() throws Exception {
		midlet = Phone.start();
	}

	private int item(String name) throws Exception {
		return ((Integer) Phone.get(midlet.menu, name)).intValue();
	}

	@Test
	public void startShowsTheMainMenuWithPlay() throws Exception {
		assertSame(midlet.menu, midlet.display.getCurrent());
		assertEquals("the Play label", 0xF0C800, Phone.pixel(midlet.menu::paint, 120, 300));
	}

	@Test
	public void leftAndRightCycleTheItemsBothWays() throws Exception {
		// Right is both -4 and the 6 key (54): from 0 they step through 1, 2, 3, 4 and wrap to 0.
		int[] right = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < right.length; i++) {
			Phone.press(i % 2 == 0 ? -4 : 54);
			assertEquals(right[i], item("iMainMenuItem"));
		}
		// Left, as -3 or the 4 key (52), goes back: 0 to 4, then 3.
		Phone.press(-3);
		assertEquals(4, item("iMainMenuItem"));
		Phone.press(52);
		assertEquals(3, item("iMainMenuItem"));
	}

	@Test
	public void helpShowsScrollsAndReturns() throws Exception {
		// Two rights then fire opens Help, screen 1, although the highlighted item was 2.
		Phone.press(-4, -4, -5);
		assertEquals(1, item("iSelectedItem"));
		// Each down scrolls the text 10 px, from 80 to 60; the ups stop at 80.
		Phone.press(-2, -2);
		assertEquals(60, item("helpTextY"));
		Phone.press(-1, -1, -1);
		assertEquals("the top of the text", 80, item("helpTextY"));
		Phone.press(-7);
		assertEquals(0, item("iSelectedItem"));
	}

	@Test
	public void optionsTogglesSoundAndReturnsFromTheBackRow() throws Exception {
		Phone.press(-4, -5);
		assertEquals(2, item("iSelectedItem"));
		// Fire turns sound on and the 5 key turns it off; rows are 20 px apart, at 115 and 135,
		// and fire on the back row at 135 returns.
		Phone.press(-5);
		assertEquals(1, midlet.sounds.soundFlag);
		Phone.press(53);
		assertEquals(0, midlet.sounds.soundFlag);
		Phone.press(-2);
		assertEquals(135, item("iSelectionY"));
		Phone.press(-1);
		assertEquals(115, item("iSelectionY"));
		Phone.press(-2, -5);
		assertEquals(0, item("iSelectedItem"));
	}

	@Test
	public void aboutShowsAndTheRightSoftKeyReturns() throws Exception {
		Phone.press(-3, -3, -5);
		assertEquals(3, item("iSelectedItem"));
		Phone.press(-7);
		assertEquals(0, item("iSelectedItem"));
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		Phone.press(-3);
		// Fire goes straight to the display without settle; the test then waits for the emulator
		// to drop the MIDlet.
		Phone.display().keyPressed(-5);
		assertTrue(Phone.await(() -> MIDletBridge.getCurrentMIDlet() != midlet));
	}

	@Test
	public void wrapTextKeepsEveryWordAndTheWidth() {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String text = "If you like our application please support us, by clicking the ads.";
		String[] lines = TextWrapper.wrapText(text, font, 100);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// Every line fits in 100 px, and rejoining with single spaces gives the text back, so
			// no word is lost or split.
			assertTrue(lines[i], font.stringWidth(lines[i]) <= 100);
			joined.append(i == 0 ? "" : " ").append(lines[i]);
		}
		assertTrue(lines.length > 1);
		assertEquals(text, joined.toString());
	}
}
