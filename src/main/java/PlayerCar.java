/*
 * Draws the player's car from one picture shared by all instances, anchored at its top-left corner
 * x, y.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The player's car. A new car stands where the canvas saved the last one. */
final class PlayerCar {
	private static Image image;
	int x;
	int y;
	int width;
	int height;

	PlayerCar(RoadCanvas canvas) {
		x = canvas.savedCarX;
		y = canvas.savedCarY;
		try {
			if (image == null) {
				image = Image.createImage("/res/Player.png");
			}
			// The size is read from the shared picture each time; if loading failed it stays 0.
			width = image.getWidth();
			height = image.getHeight();
		} catch (IOException e) {
			System.out.println("Problem in Image loding of the car " + e);
		}
	}

	void draw(Graphics g) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
