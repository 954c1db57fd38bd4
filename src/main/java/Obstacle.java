/*
 * The constructor takes the size from the picture its type maps to and picks a random start x
 * inside its side's bounds; move then carries every y down together. Pair types use two coordinate
 * pairs side by side at the start y, the others only x and y.
 */
import javax.microedition.lcdui.Image;

/**
 * A car, a pair of cars or a petrol can coming down the road. It appears near the top of the road,
 * inside the edges of its road: roadType 0 (levels 1, 3, 5) runs from x 60 to 180, roadType 1
 * (levels 2 and 4) from 65 to 170. Side follows roadType, so side 1 has the narrower bounds.
 */
final class Obstacle {
	/** How far an obstacle comes down the screen in one step while the road moves. */
	private static final int SPEED = 10;
	/** The gap between the two cars of a pair. */
	private static final int GAP = 6;
	/** The enemyImages index of each type's picture, as drawObstacles draws it. */
	private static final int[] IMAGE = { 0, 0, 0, 2, 0, 4, 5, 2, 3, 3, 3, 0, 0 };

	int type;
	RoadCanvas canvas;
	int x;
	int y = 5;
	// The two cars of a pair: type 4 uses 2 and 3, type 11 uses 4 and 5, type 12 uses 6 and 7.
	int x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7;
	int width;
	int height;
	int speed;
	int side;
	boolean movingRight;
	boolean movingLeft;

	Obstacle(int type, int roadType, int spawnType, RoadCanvas canvas) {
		this.type = type;
		this.canvas = canvas;
		side = roadType;
		Image image = canvas.enemyImages[IMAGE[type]];
		width = image.getWidth();
		height = image.getHeight();
		// spawnType 0 makes a halted obstacle; move starts it later.
		speed = spawnType == 0 ? 0 : SPEED;
		int left = side == 1 ? 65 : 60;
		int right = (side == 1 ? 170 : 180) - width;
		if (type == 4 || type == 11 || type == 12) {
			// Example: side 0 and width 20 give x from 60 to at most 134; at 134 the second car
			// spans 160 to 180, the road's edge.
			x = RoadCanvas.randomInt(left, right - width - GAP);
			x3 = x4 = x6 = x;
			x2 = x5 = x7 = x + width + GAP;
			y2 = y3 = y4 = y5 = y6 = y7 = y;
		} else if (type == 5) {
			// It slides right to 140 (side 1) or 155 (side 0).
			x = RoadCanvas.randomInt(left, (side == 1 ? 140 : 155) - 15);
		} else if (type == 6) {
			// It slides left to 90 (side 1) or 70 (side 0).
			x = RoadCanvas.randomInt((side == 1 ? 90 : 70) + 15, right);
		} else if (type == 7) {
			// It weaves on the 5 px grid between 80 and 140 (side 1) or 70 and 160 (side 0).
			int low = side == 1 ? 80 : 70;
			int high = side == 1 ? 140 : 160;
			// Example: side 0 gives low 70 and randomInt(0, 18) steps of 5, so x is one of 70, 75,
			// and so on up to 160.
			x = low + 5 * RoadCanvas.randomInt(0, (high - low) / 5);
			movingRight = RoadCanvas.randomInt(0, 1) == 0;
			movingLeft = !movingRight;
		} else {
			x = RoadCanvas.randomInt(left, right);
		}
	}

	/**
	 * Carries each of its cars down by speed. drawObstacles halts it while the road is held
	 * (gameState 0); once the road moves again, so does the obstacle.
	 */
	void move() {
		// This only starts a halted obstacle; nothing here ever sets speed back to 0.
		if (speed == 0 && canvas.gameState != 0) {
			speed = SPEED;
		}
		y += speed;
		y2 += speed;
		y3 += speed;
		y4 += speed;
		y5 += speed;
		y6 += speed;
		y7 += speed;
	}
}
