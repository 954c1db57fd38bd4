/*
 * Draws the game's front-end screens on a fixed 240x320 layout and turns key presses into screen
 * changes. The screens are the main-menu carousel, help, options, about, high scores, a number
 * strip and a reset prompt. paint picks the screen from iSelectedItem. keyPressed updates that
 * value, the carousel index, the options highlight, the help scroll offset and which ad banner has
 * focus, then repaints at once. Choosing play hands the display to the midlet's road canvas, and
 * the name-entry form saves the finished score through HighScoreScreen. A static fetchUrl helper
 * performs an HTTP request and returns either the body or a redirect location.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Implements CommandListener so this same object handles the Ok and Cancel commands of the
 * name-entry form.
 */
public final class MainCanvas extends Canvas implements CommandListener
{
	MyMidlet midlet;
	private Form nameForm1;
	private TextField nameField1;
	private Command okCommand1;
	private Command cancelCommand1;
	private Ticker ticker = new Ticker("");

	private Image imgSplash;
	private Image imgMain;
	private int soundIndex = 0;

	/**
	 * Slots 0 to 4 hold the carousel images indexed by iMainMenuItem; 7 is the shared screen
	 * background, 8 and 9 the sound off/on labels, 10 the back label and 11 the reset label.
	 */
	private Image[] imgMenu = new Image[15];
	/**
	 * Five-row high-score table; paint reads it after HighScoreScreen.loadScores(), and the reset
	 * key clears it before saveScores().
	 */
	public String highScoreName[] = new String[5];
	public String highScoreDetail[] = new String[5];
	public long highscore[] = new long[5];

	/**
	 * Fixed layout dimensions used for most positioning in place of getWidth() and getHeight().
	 */
	private int splashHeight = 320;
	private int splashwidth = 240;
	/**
	 * Y of the highlight box on the options screen: 115 is the sound row and 135 the back row.
	 */
	private int iSelectionY = 115;

	/**
	 * Screen drawn by paint: 0 main menu, 1 help, 2 options, 3 about, 4 high scores, 5 number
	 * strip, 6 reset prompt; 7 draws nothing beyond the white background.
	 */
	private int iSelectedItem = 0;
	int selection = 0;
	/**
	 * Carousel position from 0 to 4, wrapped by the left and right keys.
	 */
	private int iMainMenuItem = 0;
	/**
	 * Top Y of the help text, moved in steps of 10; keyPressed keeps it between -165 and 80.
	 */
	private int helpTextY = 80;
	private int iAttr = 0;
	/**
	 * Set to 1 when play starts from the menu; while it is 1, paint also calls
	 * roadCanvas.updateLevelTransition.
	 */
	int gameStarted = 0;
	private int iPointerX = 5;

	private Image petrolImage;

	private boolean topAdFocused = false;
	private boolean bottomAdFocused = false;

	/**
	 * Static so the banner images and their target URLs can be set without an instance; a null
	 * image hides that banner, and fire then ignores its focus.
	 */
	public static Image topAdImage;
	public static Image bottomAdImage;

	public static String topAdUrl = "";
	public static String bottomAdUrl = "";

	private Font fHelp = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private String helpLines[];
	private boolean viewHighScore = true;

	private boolean threadInterrupt = false;
	private boolean threadSuspended = false;

	/** Returns a pseudo-random value between 1 and 1000; the bounds are not used. */
    public static int nextRandom(int min, int max) {
    	Random random = new Random();
    	// Math.abs is applied before the modulo; for example, nextInt of -2500 gives 1 + 2500 %
    	// 1000 = 501.
    	return 1 + Math.abs(random.nextInt()) % 1000;
    }
	/**
	 * All images load inside one try block, so a missing resource leaves that image and every
	 * later one null while the constructor still finishes.
	 */
	public MainCanvas(MyMidlet midlet) {
		String[] sMenuItems = { "Play Game", "Help", "Options", "About",
				"High Score", "Exit" };
		this.midlet = midlet;
		// Full-screen mode lets paint draw its own soft-key labels in the corners.
		setFullScreenMode(true);
		try {
			imgSplash = Image.createImage("/res/logo.png");
			imgMain = Image.createImage("/res/main.png");
			Image.createImage("/res/selection.png");
			imgMenu[0] = Image.createImage("/res/Menu/play.png");
			imgMenu[1] = Image.createImage("/res/Menu/options.png");
			imgMenu[2] = Image.createImage("/res/Menu/help.png");
			imgMenu[3] = Image.createImage("/res/Menu/about.png");
			imgMenu[4] = Image.createImage("/res/Menu/exit.png");
			imgMenu[7] = Image.createImage("/res/help.png");
			imgMenu[8] = Image.createImage("/res/Menu/sound-off.png");
			imgMenu[9] = Image.createImage("/res/Menu/soundon.png");
			imgMenu[10] = Image.createImage("/res/Menu/back.png");
			imgMenu[11] = Image.createImage("/res/Menu/reset.png");
			petrolImage = Image.createImage("/res/Enemy/petrol.png");
		} catch (Exception ie) {
			System.out.println("Problem in Image loding in main canvas " + ie);
		}
		// Placeholders ensure the high-score screen's length() calls see non-null strings before
		// any scores are loaded.
		highScoreName[0] = "***";
		highScoreName[1] = "***";
		highScoreName[2] = "***";
		highScoreName[3] = "***";
		highScoreName[4] = "***";
		highScoreDetail[0] = "***";
		highScoreDetail[1] = "***";
		highScoreDetail[2] = "***";
		highScoreDetail[3] = "***";
		highScoreDetail[4] = "***";
		// Wraps the text to 220 pixels (240 - 20) in the small monospace font.
		helpLines = TextWrapper
				.wrapText(
						"If you like our application please support us, by clicking the ads, to provide you with these kind of lovely application in future also. Please click on ads and enable us to keep you provide more application.",
						fHelp, splashwidth - 20);

		startThread();
	}

	/**
	 * Each call starts a new AnimationLoop thread on this canvas; the constructor calls it, and so
	 * does each fire press that no banner consumes.
	 */
	private void startThread() {
		new Thread(new AnimationLoop(this)).start();
	}

	/**
	 * Returns the body as a String for status 200 when returnBody is true, the Location header for
	 * 301, 302 or 307, and "" for any other case, including a 200 without returnBody or an
	 * IOException.
	 */
	public static String fetchUrl(String url, boolean returnBody) {
		HttpConnection hc = null;
        InputStream in = null;
        
        try {
			hc = (HttpConnection)Connector.open(url);
			int rc = hc.getResponseCode();
			if (rc == HttpConnection.HTTP_OK && returnBody) {                 
				String response = null;
				in =  hc.openInputStream();
				int contentLength = (int)hc.getLength();
				// A known Content-Length is read in one readFully call; -1 means the length is
				// unknown, so the stream is copied byte by byte until end of stream.
				if (contentLength != -1) {
                            byte[] rawData = new byte[contentLength];
                            new DataInputStream(in).readFully(rawData);
                            response = new String(rawData);
                            return response;
                        } else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            int ch;
                            while ((ch = in.read()) != -1) {
                                baos.write(ch);
                            }
                            String s = new String(baos.toByteArray());
                            baos.close();
                            return s;
                        }                                  
			} else if (rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM || rc == HttpConnection.HTTP_TEMP_REDIRECT)
            {
				return hc.getHeaderField("location");				
			}
			return "";
		} catch (IOException ioe){
			ioe.printStackTrace();
			return "";
		}  finally {
			// Runs on every return path, closing the stream before the connection; errors during
			// close are printed, not thrown.
			try {
				if (in != null) {
					in.close();
				}
				if (hc != null) {
					hc.close();
				}
			} catch (IOException ioe){
				ioe.printStackTrace();
			}
		}
	}

	private void clearBG(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * repaint only queues a paint, and serviceRepaints blocks until it has run, so the screen is
	 * already updated when this returns.
	 */
	final void refresh() {
		repaint();
		serviceRepaints();
	}

	final void show() {
		midlet.display.setCurrent(this);
	}

	/**
	 * Reads the score, name and code from the midlet, so commandAction must set the name fields
	 * before calling this.
	 */
	private void saveScore() {
		long score = midlet.score;
		String name = midlet.playerName;
		String code = midlet.playerCode;
		HighScoreScreen highscore = new HighScoreScreen(this);
		highscore.addScore(score, name, code);
	}

	/**
	 * Builds a new form and command objects on each call; commandAction compares against these
	 * exact Command instances.
	 */
	public final void showNameEntry() {
		nameForm1 = new Form("");
		// The name field accepts at most 15 characters.
		nameField1 = new TextField("Enter your name: ", "", 15, TextField.ANY);
		nameForm1.setTicker(ticker);
		nameForm1.append(nameField1);
		okCommand1 = new Command("Ok", Command.OK, 2);
		cancelCommand1 = new Command("Cancel", Command.CANCEL, 2);
		nameForm1.addCommand(okCommand1);
		nameForm1.addCommand(cancelCommand1);
		nameForm1.setCommandListener(this);
		midlet.display.setCurrent(nameForm1);
	}

	/**
	 * Ok stores the typed text as both name and code, while Cancel stores asterisks; either way
	 * the score is saved, this canvas returns, and the form references are dropped.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand1) {
			midlet.playerName = nameField1.getString();
			midlet.playerCode = nameField1.getString();

			saveScore();

		} else if (c == cancelCommand1) {
			midlet.playerName = "****";
			midlet.playerCode = "****";
			saveScore();
		}

		midlet.display.setCurrent(this);
		nameField1 = null;
		nameForm1 = null;
	}

	public final void hideNotify() {
	}

	public final void showNotify() {
	}

	/**
	 * Clears to white, then draws the screen selected by iSelectedItem; a value without a branch
	 * shows only the white background.
	 */
	public final void paint(final Graphics g) {
		this.clearBG(g);
		if (iSelectedItem == 0) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			canvas.clearBG(g1);
			// Anchor values are Graphics constants: 0x14 is TOP|LEFT, 0x11 TOP|HCENTER, 40
			// BOTTOM|RIGHT, 36 BOTTOM|LEFT and 3 HCENTER|VCENTER.
			g1.drawImage(canvas.imgMain, 0, 0, 0x14);
			// The current carousel image is centred horizontally with its top at y 290.
			g1.drawImage(canvas.imgMenu[canvas.iMainMenuItem],
					canvas.splashwidth / 2, 290, 0x11);
			drawTopAd(g, 90);
			drawBottomAd(g, 60);
		} else if (iSelectedItem == 1) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			// 16777215 is 0xFFFFFF, white.
			g1.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			final int xPos = canvas.splashwidth / 2;
			g1.drawImage(canvas.imgMenu[7], 0, 0, 0x14);
			g1.setColor(16777215);
			g1.drawImage(canvas.imgMenu[7], 0, 0, 0x14);
			// Help lines are spaced 15 pixels apart from helpTextY, so changing that one value
			// scrolls the whole block.
			g1
					.drawString("The challenge is to reach the", xPos,
							canvas.helpTextY, 0x11);
			g1.drawString("target before the time ends.", xPos,
					canvas.helpTextY + 15, 0x11);
			g1.drawString("Avoid hitting the cars coming", xPos,
					canvas.helpTextY + 30, 0x11);
			g1.drawString("your way as it reduces your", xPos,
					canvas.helpTextY + 45, 0x11);
			g1.drawString("time and keep on taking the  ", xPos,
					canvas.helpTextY + 60, 0x11);
			// The fuel icon is centred at x 85, with its label drawn to the right at x 110 on the
			// same line.
			g1.drawImage(canvas.petrolImage, 85, canvas.helpTextY + 90, 3);
			g1.drawString("(fuel)", 110, canvas.helpTextY + 90, 0x14);
			g1.drawString("otherwise target becomes very", xPos,
					canvas.helpTextY + 105, 0x11);
			g1.drawString(" difficult.", xPos, canvas.helpTextY + 120,
					0x11);
			g1.drawString("All the best for your driving...", xPos,
					canvas.helpTextY + 135, 0x11);
			g1.setColor(0);
			g1.drawString("CONTROLS", xPos, canvas.helpTextY + 165, 0x11);

			g1.setColor(16777215);
			g1.drawString("Left: Left Key/4", xPos, canvas.helpTextY + 180,
					0x11);
			g1.drawString("Right: Right Key/6", xPos, canvas.helpTextY
					+ 195, 0x11);
			g1.drawString("Up: Up Key/2", xPos, canvas.helpTextY + 210,
					0x11);
			g1.drawString("Down: Down Key/8", xPos, canvas.helpTextY + 225,
					0x11);
			g1.setColor(0, 0, 0);

			// The label sits in the bottom-right corner at (240, 320) and marks the key handled by
			// case -7, which returns to the menu.
			g1.drawString("Back", canvas.splashwidth, canvas.splashHeight, 40);
			g1.drawImage(canvas.imgMenu[2], canvas.splashwidth / 2, 290, 0x11);

		} else if (iSelectedItem == 2) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			g1.drawImage(canvas.imgMenu[7], 0, 0, 0x14);
			g1.setColor(16777215);
			g1.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// A 150x20 highlight box at x 45 follows iSelectionY, on either the sound row or the
			// back row.
			g1.drawRoundRect(45, canvas.iSelectionY, 150, 20, 10, 10);
			// Drawing this screen also pushes soundIndex into midlet.sounds.soundFlag, so a
			// toggled setting reaches the sound object on the next repaint.
			if (canvas.soundIndex == 0) {
				g1.drawImage(canvas.imgMenu[8], canvas.splashwidth / 2, 120,
						0x11);
				canvas.midlet.sounds.soundFlag = 0;
			}
			if (canvas.soundIndex == 1) {
				canvas.midlet.sounds.soundFlag = 1;
				g1.drawImage(canvas.imgMenu[9], canvas.splashwidth / 2, 120,
						0x11);
			}
			canvas.midlet.roadCanvas.optionsFlag = 0;
			g1.setColor(255, 0, 0);
			g1.drawImage(canvas.imgMenu[10], canvas.splashwidth / 2, 140, 0x11);
			g1.drawImage(canvas.imgMenu[1], canvas.splashwidth / 2, 290, 0x11);
			drawTopAd(g, 10);
			drawBottomAd(g, 60);
		} else if (iSelectedItem == 3) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			g1.drawImage(canvas.imgMenu[7], 0, 0, 0x14);
			g1.drawImage(canvas.imgSplash, canvas.splashwidth / 2, 45, 0x11);
			g1.setColor(16777215);
			g1.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g1.drawString("Example Studio", canvas.splashwidth / 2, 120,
					0x11);
			g1.drawString("BeatWithSpeed", canvas.splashwidth / 2, 140, 0x11);
			g1.drawString("info@studio.example", canvas.splashwidth / 2,
					160, 0x11);
			g1.drawString("Version 2.0", canvas.splashwidth / 2, 180, 0x11);
			g1.setColor(0, 0, 0);

			g1.drawString("Back", canvas.splashwidth, canvas.splashHeight, 40);

			g1.drawImage(canvas.imgMenu[3], canvas.splashwidth / 2, 290, 0x11);
			drawTopAd(g, 10);
			drawBottomAd(g, 60);
		} else if (iSelectedItem == 4) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			g1.drawImage(canvas.imgMenu[7], 0, 0, 0x14);
			// A new HighScoreScreen loads the stored scores each time this screen is drawn, before
			// the arrays are read.
			final HighScoreScreen hs = new HighScoreScreen(canvas);
			hs.loadScores();
			int y = 80;
			g1.setColor(0, 0, 0);
			g1.drawString("Name ", 25, 50, 0x14);
			g1.drawString("Score ", 167, 50, 0x14);
			for (int i = 0; i < 5; i++) {
				String s1 = "";
				// Names of 15 or more characters are cut to their first 12 plus "...", so a
				// 15-character name is drawn as 12 characters followed by three dots.
				if (canvas.highScoreName[i].length() >= 15) {
					s1 = canvas.highScoreName[i].substring(0, 12).concat("...");
				} else {
					s1 = canvas.highScoreName[i];
				}
				if (canvas.highScoreDetail[i].length() >= 15) {
					canvas.highScoreName[i].substring(0, 12).concat("...");
				}
				g1.drawString(s1, 25, y, 0x14);
				g1
						.drawString(" " + canvas.highscore[i], 170, y, 0x14);
				// Rows are 40 pixels apart starting at y 80, so the five rows fall at 80, 120,
				// 160, 200 and 240.
				y += 40;
			}
			g1.setColor(0, 0, 0);
			g1.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// Marks the key handled by case -6, which clears the table.
			g1.drawString("Reset", 1, 320, 36);
			g1.drawString("Back", canvas.splashwidth, canvas.splashHeight, 40);
		} else if (iSelectedItem == 7) {
		} else if (iSelectedItem == 5) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			g1.setColor(255, 255, 255);
			// White fill, a coloured band at y 150 to 170, a green square at x 127, and then the
			// number strip drawn from iPointerX.
			g1.fillRect(0, 0, canvas.getWidth(), 320);
			g1.setColor(210, 0, 117);
			g1.fillRect(0, 150, canvas.getWidth(), 20);
			g1.setColor(0, 255, 0);
			g1.fillRect(canvas.splashwidth / 2 + 7, 152, 15, 15);
			g1.setColor(0, 0, 0);
			g1.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			g1
					.drawString(
							"1   2   3   4   5   6   7   8   9  10  11  12  13  14  15",
							canvas.iPointerX, 150, 0x14);
		} else if (iSelectedItem == 6) {
			final Graphics g1 = g;
			final MainCanvas canvas = this;
			g1.setColor(255, 0, 0);
			// Red bar from y 170 to 220 (320 - 150, height 50), with YES bottom-left and NO
			// bottom-right at y 220.
			g1.drawRect(0, canvas.splashHeight - 150, canvas.splashwidth, 50);
			g1.fillRect(0, canvas.splashHeight - 150, canvas.splashwidth, 50);
			g1.setColor(0, 0, 0);
			g1.drawString("DO  YOU  WANT  RESET  SCORE ? ",
					canvas.splashwidth / 2, canvas.splashHeight - 145, 0x11);
			g1.drawString("YES", 1, canvas.splashHeight - 100, 36);
			g1.drawString("NO ", canvas.splashwidth, canvas.splashHeight - 100,
					40);
		}
		if (gameStarted == 1) {
			System.out.println("NoOfResetCall IN MAIN CANVAS ");
			midlet.roadCanvas.updateLevelTransition(g);
		}
	}

	/**
	 * y is the banner's top edge. When the banner is focused, the highlight band extends 2 pixels
	 * above and below the image.
	 */
	private void drawTopAd(Graphics g, int y) {
		// The image top is 1 pixel below y, so with the 2-pixel margins the band spans y - 2 to y
		// + height + 2.
		if (topAdImage != null) {
			if (topAdFocused) {
				g.setColor(150, 200, 0);
				g.fillRect(0, y - 2, splashwidth, topAdImage.getHeight() + 4);
			}
			g.drawImage(topAdImage, splashwidth / 2, y + 1, Graphics.HCENTER
					| Graphics.TOP);
		}
	}

	// The bottom banner is always placed 60 pixels above the bottom edge.
	private void drawBottomAd(Graphics g, int y) {
		// The image bottom sits at 320 - 60 = 260; for a 50-pixel banner, the band runs from 320 -
		// 112 = 208 to 262.
		if (bottomAdImage != null) {
			if (bottomAdFocused) {
				g.setColor(150, 200, 0);
				g.fillRect(0, splashHeight - (bottomAdImage.getHeight() + 60 + 2), splashwidth, bottomAdImage
						.getHeight() + 4);
			}
			g.drawImage(bottomAdImage, splashwidth / 2, splashHeight - 60,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/**
	 * The negative codes are device key codes for up, down, left, right, fire and the two soft
	 * keys.
	 */
	protected final void keyPressed(final int keyCode) {
		switch (keyCode) {
		// On options, up from the sound row (115) jumps to the back row (135). From 135 the first
		// press focuses a present top banner and a second moves up 20 to 115.
		case -1:
			if (iSelectedItem == 2) {
				if (iSelectionY == 115) {
					iSelectionY = 135;
					topAdFocused = false;
					bottomAdFocused = false;
				} else if ((topAdImage != null) && !topAdFocused) {
					topAdFocused = true;
					bottomAdFocused = false;
				} else {
					iSelectionY -= 20;
					topAdFocused = false;
					bottomAdFocused = false;
				}
			} else if (iSelectedItem == 1) {
				// On help, up scrolls the text down until helpTextY reaches 80 and then focuses
				// the top banner; fire still checks that the image exists.
				if (helpTextY <= 70) {
					helpTextY += 10;
				} else {
					if (!topAdFocused) {
						topAdFocused = true;
						bottomAdFocused = false;
					}
				}
			} else {
				if (!topAdFocused) {
					topAdFocused = true;
					bottomAdFocused = false;
				}
			}
			break;
		case -2:
			// On help, down scrolls the text up until helpTextY reaches -165 and then focuses the
			// bottom banner.
			if (iSelectedItem == 1) {
				if (helpTextY >= -155) {
					helpTextY -= 10;
					topAdFocused = false;
					bottomAdFocused = false;
				} else {
					if (!bottomAdFocused) {
						bottomAdFocused = true;
						topAdFocused = false;
					}
				}
			} else if (iSelectedItem == 2) {
				// On options, down from 135 jumps to 115. From 115 the first press focuses a
				// present bottom banner and the next moves down 20 to 135.
				if (iSelectionY == 135) {
					iSelectionY = 115;
					topAdFocused = false;
					bottomAdFocused = false;
				} else if ((bottomAdImage != null) && !bottomAdFocused) {
					bottomAdFocused = true;
					topAdFocused = false;
				} else {
					iSelectionY += 20;
					topAdFocused = false;
					bottomAdFocused = false;
				}
			} else {
				if (!bottomAdFocused) {
					bottomAdFocused = true;
					topAdFocused = false;
				}
			}
			break;
		case -3:
		case KEY_NUM4:
			// Left and right wrap the carousel (0 to 4, 4 to 0) whatever screen is showing, but
			// clear banner focus only on the main menu.
			if (iMainMenuItem == 0) {
				iMainMenuItem = 4;
			} else {
				iMainMenuItem--;
			}
			if (iSelectedItem == 0) {
				topAdFocused = false;
				bottomAdFocused = false;
			}
			break;
		case -4:
		case KEY_NUM6:
			if (iMainMenuItem == 4) {
				iMainMenuItem = 0;
			} else {
				iMainMenuItem++;
			}
			if (iSelectedItem == 0) {
				topAdFocused = false;
				bottomAdFocused = false;
			}
			break;
		case -5:
		case KEY_NUM5:
			// A focused, present banner takes priority: fire opens its URL and skips the menu
			// actions.
			if ((topAdImage != null) && topAdFocused) {
				midlet.openUrl(topAdUrl);
				break;
			} else if ((bottomAdImage != null) && bottomAdFocused) {
				midlet.openUrl(bottomAdUrl);
				break;
			}

			if (iSelectedItem == 0) {
				// Carousel 0 starts play, 1 opens options, 2 opens help scrolled to the top, 3
				// opens about, and 4 exits the application.
				if (iMainMenuItem == 0) {
					// The road canvas is reset, cleared of obstacles and set to level 1, and its
					// timer and thread are started before it becomes the current display.
					gameStarted = 1;
					midlet.roadCanvas.resetGame();
					midlet.roadCanvas.clearObstacles();
					midlet.roadCanvas.currentLevel = 1;
					midlet.roadCanvas.startTimer();
					midlet.roadCanvas.startThread();
					Display.getDisplay(midlet).setCurrent(midlet.roadCanvas);
				}
				if (iMainMenuItem == 1) {
					iSelectedItem = 2;
				}
				if (iMainMenuItem == 2) {
					helpTextY = 80;
					iSelectedItem = 1;
				}
				if (iMainMenuItem == 3) {
					iSelectedItem = 3;
				}
				if (iMainMenuItem == 4) {
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
				}
			} else if (iSelectedItem == 2) {
				// On options, fire toggles soundIndex between 0 and 1 on the sound row and returns
				// to the menu from the back row.
				if (iSelectionY == 115) {
					if (soundIndex == 0) {
						soundIndex = 1;
					} else if (soundIndex == 1) {
						soundIndex = 0;
					}
				}
				if (iSelectionY == 135) {
					iSelectedItem = 0;
				}
			}
			this.startThread();
			break;
		case -6:
			// On the high-score screen, resets all five entries to "***" and 0, then saves the
			// cleared table.
			if (iSelectedItem == 4) {
				for (int i = 0; i < 5; i++) {
					highScoreName[i] = "***";
					highScoreDetail[i] = "***";
					highscore[i] = 0;
				}
				HighScoreScreen highscore = new HighScoreScreen(this);

				highscore.saveScores();

			}
			if (iSelectedItem == 7) {
			}
			break;
		case -7:
			// Returns to the menu from help, about, high scores or screen 7; options is left
			// through its back row instead.
			if (iSelectedItem == 1 || iSelectedItem == 3 || iSelectedItem == 4
					|| iSelectedItem == 7) {
				iSelectedItem = 0;
			}
			break;
		}
		// Repaints after every key press, whether or not the key changed anything.
		refresh();
	}
}
