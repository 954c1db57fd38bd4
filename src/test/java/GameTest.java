/*
 * Plays the game inside the emulator and reads or writes RoadCanvas private fields through Phone's
 * reflection helpers. Tests that call drive pause the timer first, so each Phone.step is one
 * deterministic GameTimerTask run on the test thread. Keys as used here: 50, the 2 key, starts or
 * resumes driving; -6, the left soft key, pauses; 42, the star key, goes to the menu; -5 is fire;
 * -1 and 56 are up and down; -4 and 52 are right and left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
	private MyMidlet midlet;
	private RoadCanvas road;

	@Before
	public void play() throws Exception {
		midlet = Phone.start();
		Phone.press(-5);
		road = midlet.roadCanvas;
	}

	/**
	 * Pauses the timer and starts driving, so that only Phone.step moves the game. A step that was
	 * running when the timer stopped paints once more, so the test waits for it before driving.
	 */
	private void drive() throws Exception {
		Phone.press(-6);
		Thread.sleep(200);
		Phone.press(50);
	}

	private PlayerCar car() throws Exception {
		return (PlayerCar) Phone.get(road, "player");
	}

	private Obstacle[] obstacles() throws Exception {
		return (Obstacle[]) Phone.get(road, "obstacles");
	}

	private int ticks() throws Exception {
		return ((Integer) Phone.get(road, "elapsedTicks")).intValue();
	}

	/** Puts an obstacle of the type on the car, as if it had come down onto it. */
	private Obstacle onTheCar(int type) throws Exception {
		// roadType 0 and spawnType 1 give a moving obstacle on the wider road; the array is the
		// game's own, so slot 0 puts it into the live game.
		Obstacle obstacle = new Obstacle(type, 0, 1, road);
		obstacle.x = car().x;
		obstacle.y = car().y - obstacle.height;
		obstacles()[0] = obstacle;
		return obstacle;
	}

	@Test
	public void playShowsTheRoadAndTwoStartsTheClock() throws Exception {
		assertSame(road, midlet.display.getCurrent());
		assertEquals("the start prompt shows", 0, ((Integer) Phone.get(road, "started")).intValue());
		Phone.press(50);
		assertEquals(1, road.gameState);
		assertTrue(Phone.await(() -> road.timeLeft == 99));
		assertTrue(((Integer) Phone.get(road, "roadScrollA")).intValue() > 0);
		Phone.press(-6);
		int time = road.timeLeft;
		// Any 20 consecutive ticks hold exactly two multiples of ten, so two seconds go.
		Phone.step(road, 20);
		assertEquals("a second every ten steps", time - 2, road.timeLeft);
	}

	@Test
	public void arrowsMoveTheCarWithinItsLimitsUntilLetGo() throws Exception {
		drive();
		Phone.hold(-4);
		Phone.step(road, 3);
		assertEquals(141, car().x);
		Phone.release(-4);
		Phone.step(road, 2);
		// Letting go stops the car: two more steps leave x at 141.
		assertEquals(141, car().x);
		Phone.hold(52);
		Phone.step(road, 1);
		Phone.release(52);
		// One step of 52 takes 141 to 134, so a held key moves the car 7 px a step.
		assertEquals(134, car().x);
		Phone.hold(56);
		Phone.step(road, 4);
		Phone.release(56);
		assertEquals("down stops at 280", 280, car().y);
		car().y = 90;
		Phone.hold(-1);
		Phone.step(road, 4);
		Phone.release(-1);
		// From 90, four steps of 7 would reach 62, but the car stops at 80.
		assertEquals("up stops at 80 before the level's end", 80, car().y);
	}

	@Test
	public void obstaclesArriveOnTheSpawnTicksAndLeaveAtTheBottom() throws Exception {
		drive();
		Phone.step(road, 12);
		assertNull(obstacles()[0]);
		Phone.step(road, 1);
		Obstacle first = obstacles()[0];
		assertEquals("table A spawns type 1 at tick 13", 1, first.type);
		first.x = 60;
		int y = first.y;
		Phone.step(road, 1);
		assertEquals(y + first.speed, first.y);
		Phone.step(road, 35);
		assertTrue(first.y >= 320);
		// Once past y 320 the obstacle gives up its slot to something else.
		assertTrue(obstacles()[0] != first);
	}

	@Test
	public void obstaclesStartInTheirLanesAsDrawObstaclesExpects() {
		for (int side = 0; side < 2; side++) {
			int left = side == 1 ? 65 : 60;
			int right = side == 1 ? 170 : 180;
			for (int type = 1; type <= 12; type++) {
				Obstacle o = new Obstacle(type, side, 1, road);
				String what = "type " + type + " side " + side;
				assertEquals(what, side, o.side);
				assertTrue(what, o.y > 0 && o.speed > 0);
				// Type 7 is checked against its own grid below instead of the lane edges.
				assertTrue(what, type == 7 || o.x >= left && o.x + o.width <= right);
				if (type == 4 || type == 11 || type == 12) {
					assertTrue(what, o.x3 + o.width < o.x2 && o.x2 + o.width <= right);
					assertTrue(what, o.y2 == o.y3 && o.y4 == o.y5 && o.y6 == o.y7 && o.y2 > 0);
				}
				if (type == 5) {
					assertTrue(what, o.x < (side == 1 ? 140 : 155));
				}
				if (type == 6) {
					assertTrue(what, o.x > (side == 1 ? 90 : 70));
				}
				if (type == 7) {
					assertTrue(what, o.x % 5 == 0 && o.x >= (side == 1 ? 80 : 70)
							&& o.x <= (side == 1 ? 140 : 160));
					assertTrue(what, o.movingLeft != o.movingRight);
				}
			}
		}
		assertEquals("the held road gives no speed", 0, new Obstacle(1, 0, 0, road).speed);
	}

	@Test
	public void aHaltedObstacleMovesOnWhenDrivingResumes() throws Exception {
		drive();
		Obstacle obstacle = new Obstacle(1, 0, 1, road);
		obstacle.x = 60;
		obstacles()[0] = obstacle;
		road.gameState = 0;
		Phone.step(road, 2);
		int y = obstacle.y;
		Phone.step(road, 1);
		assertEquals(y, obstacle.y);
		// The 2 key leaves gameState 0, so the next move gives the obstacle its speed back.
		Phone.press(50);
		Phone.step(road, 1);
		assertTrue(obstacle.y > y);
	}

	@Test
	public void hittingACarBlastsCostsFiveSecondsAndRecovers() throws Exception {
		drive();
		int time = road.timeLeft;
		onTheCar(1);
		Phone.step(road, 1);
		assertNotNull(Phone.get(road, "blast"));
		assertEquals(time - 5, road.timeLeft);
		assertEquals(1, road.collisionState);
		// After the blast the road stays held until the 2 key drives again.
		Phone.stepUntil(road, 25, () -> road.collisionState == 0);
		assertEquals(0, road.collisionState);
		assertEquals("the road is held", 0, road.gameState);
		Phone.press(50);
		assertEquals(1, road.gameState);
	}

	@Test
	public void touchingTheRoadEdgeCrashesAndPutsTheCarBack() throws Exception {
		drive();
		int time = road.timeLeft;
		Phone.hold(-3);
		// Holding left runs the car into the edge within ten steps; the crash returns it to x 120.
		Phone.stepUntil(road, 10, () -> road.collisionState == 1);
		Phone.release(-3);
		assertEquals(1, road.collisionState);
		assertEquals(120, car().x);
		assertEquals(time - 5, road.timeLeft);
	}

	@Test
	public void aPetrolCanAddsFiveSecondsWithoutABlast() throws Exception {
		drive();
		int time = road.timeLeft;
		// Type 9 is the petrol can: five seconds more, its slot emptied, and no blast.
		onTheCar(9);
		Phone.step(road, 1);
		assertEquals(time + 5, road.timeLeft);
		assertNull(Phone.get(road, "blast"));
		assertEquals(0, road.collisionState);
		assertNull(obstacles()[0]);
	}

	@Test
	public void theLevelEndsAfter900TicksAndFireStartsTheNext() throws Exception {
		drive();
		Phone.set(road, "elapsedTicks", Integer.valueOf(899));
		// Step 900 ends level 1 and moves currentLevel on before the car drives off.
		Phone.step(road, 1);
		assertEquals(2, road.currentLevel);
		Phone.stepUntil(road, 60, () -> car() == null);
		assertTrue("the car reached the banner", road.levelComplete);
		assertNull("and drove off", car());
		Phone.press(-5);
		assertFalse(road.levelComplete);
		assertEquals(100, road.timeLeft);
		assertTrue("the next paint rewinds the ticks", Phone.await(() -> ticks() == 0));
		// Row 1, column 0 of spawnTable is 3 in table B and 1 in table A, which tells the tables
		// apart.
		int[][] table = (int[][]) Phone.get(road, "spawnTable");
		assertEquals("table B", 3, table[1][0]);
		assertEquals("the level 2 road", 0x465046, Phone.pixel(road::paint, 70, 60));
		// Star then fire: the menu, then a new game from level 1.
		Phone.press(42, -5);
		assertSame("played again", road, midlet.display.getCurrent());
		assertEquals(1, road.currentLevel);
		table = (int[][]) Phone.get(road, "spawnTable");
		assertEquals("a new game has table A", 1, table[1][0]);
	}

	@Test
	public void levelFiveWrapsToOne() throws Exception {
		drive();
		road.currentLevel = 5;
		Phone.set(road, "elapsedTicks", Integer.valueOf(899));
		Phone.step(road, 1);
		assertEquals(1, road.currentLevel);
	}

	@Test
	public void timeAtZeroEndsTheGameAndStopsTheClock() throws Exception {
		Phone.press(50);
		// timeLeft 1 runs out within ten ticks; after that tickCount stops changing, so the timer
		// itself has stopped.
		road.timeLeft = 1;
		assertTrue(Phone.await(() -> road.timeLeft == 0));
		Phone.settle();
		int tick = road.tickCount;
		Thread.sleep(300);
		assertTrue(((Boolean) Phone.get(road, "levelEnded")).booleanValue());
		assertEquals(tick, road.tickCount);
		Phone.press(42);
		// 0xF0C800 is the Play label colour that MenuTest also checks.
		assertEquals("the menu paints", 0xF0C800, Phone.pixel(midlet.menu::paint, 120, 300));
	}

	@Test
	public void theLeftSoftKeyPausesAndResumes() throws Exception {
		Phone.press(50, -6);
		assertEquals(1, ((Integer) Phone.get(road, "pauseToggle")).intValue());
		int tick = road.tickCount;
		int ticks = ticks();
		Thread.sleep(300);
		// While paused the 2 key changes neither counter; a second -6 lets the timer run again.
		Phone.press(50);
		assertEquals(tick, road.tickCount);
		assertEquals(ticks, ticks());
		Phone.press(-6);
		assertTrue(Phone.await(() -> road.tickCount > tick + 2));
	}

	@Test
	public void starShowsTheMainMenu() throws Exception {
		Phone.press(42);
		assertSame(midlet.menu, midlet.display.getCurrent());
	}
}
