/*
 * Runs a scrolling driving game on a full-screen MIDP canvas, where the player's car moves among
 * obstacles spawned from per-level tables. paint() is the main step as well as the renderer: in
 * driving states it advances the scroll offsets and tick counter, then draws road, HUD, car, blast
 * and obstacles, spawns from the table and decides game over, level completion and the switch to
 * the next level. Key handlers set direction, pause, start and dialog choices, then repaint.
 * startTimer schedules a GameTimerTask every 100 ms; checkCollisions, checkEdgeCollision, moveCar
 * and updateRoad have no caller here and change fields that paint reads.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class RoadCanvas extends Canvas {
   /**
    * Supplies the sounds, the menu, the score field, openUrl and goBack used below.
    */
   MyMidlet midlet;
   /**
    * Replaced by a new GameTimerTask each time startTimer creates a timer.
    */
   private GameTimerTask timerTask;
   /**
    * Fixed pool of ten obstacle slots, null meaning free; spawnObstacles fills the first free
    * slot, and drawObstacles and checkCollisions empty slots again.
    */
   private Obstacle[] obstacles;
   /**
    * Current explosion; set on every crash, advanced one frame per paint by updateBlast and
    * cleared at frame 6.
    */
   private Blast blast;
   /**
    * Becomes null on game over and once the car drives off the top after completing a level; each
    * use in this class checks for null first.
    */
   private PlayerCar player;
   /**
    * Layout uses these fixed 320 by 240 values rather than the size the canvas reports.
    */
   private int screenHeight;
   private int screenWidth;
   /**
    * Cycles 0 to 9 through advanceFrame.
    */
   private int animFrame;
   int pauseCounter;
   private Timer gameTimer;
   private Image pauseImage;
   private Image gameOverImage;
   private int bannerY;
   /**
    * Indices 0 and 1 are road tiles, 8 the panel behind Time and Level, 9 the panel behind the
    * fuel bar.
    */
   private Image[] roadImages;
   /**
    * Indexed by obstacle type in drawObstacles; index 3 is the petrol image shown for types 8 to
    * 10.
    */
   public Image[] enemyImages;
   Image blastImage1;
   Image blastImage2;
   Image blastImage3;
   /**
    * While true, every paint draws the game-over overlay and stops the timer; cleared by the
    * dialog key, resetGame and updateLevelTransition.
    */
   private boolean levelEnded;
   public int optionsFlag;
   /**
    * Set to 1 by each crash and reset by the dialog key; drawing the blast also needs blast to be
    * non-null.
    */
   private int blastActive;
   /**
    * Read here only in the modulo tests of updateLevelTransition; it is never changed in this
    * class.
    */
   public int tickCount;
   private int unusedS;
   /**
    * Both offsets always get the same step and wrap at the same time, so they hold the same value;
    * paint uses them to place two copies of the road tile.
    */
   private int roadScrollA;
   private int unusedU;
   private int roadScrollB;
   /**
    * Level progress in paints: plus one per paint in states 1 and 4, compared exactly against
    * spawn ticks and levelLength.
    */
   private int elapsedTicks;
   /**
    * 0 stops, 1 right, 2 left, 3 up, 4 down, as applied by moveCar.
    */
   private int moveDirection;
   private int blinkState;
   /**
    * When non-zero, the select key no longer advances animFrame.
    */
   int frameLock;
   private int keyPressCount;
   /**
    * 0 while running, with the soft label Pause; 1 while paused, with the label Resume and no
    * timer.
    */
   private int pauseToggle;
   private long unusedLong;
   /**
    * Starts at 270, loses 30 per crash and gains 20 per pickup; the HUD bar draws fuelGauge
    * instead.
    */
   int fuel;
   /**
    * 1 from a crash until updateLevelTransition has counted ten paints; while 1 the car is not
    * drawn normally.
    */
   int collisionState;
   /**
    * Turns to 1 when the car is replaced and then lets transitionTimer count one per paint.
    */
   private int transitionState;
   private int transitionTimer;
   private int levelCounter;
   /**
    * Ranges 1 to 5 and wraps to 1; odd levels use road tile 0, levels 2 and 4 tile 1, and each
    * level has its own spawn template.
    */
   int currentLevel;
   boolean levelComplete;
   /**
    * Counts updateRoad calls in state 2 and selects its scroll step.
    */
   private int blastTimer;
   /**
    * Set by the select key when starting the next level so that updateLevelTransition restarts
    * ticks, fuel and gauge.
    */
   private int restartFlag;
   /**
    * 1 accelerates the road after the up key, 4 scrolls at accelerationSpeed, 2 slows it through
    * updateRoad, 0 holds the road still and zeroes obstacle speed, 3 is set while the car leaves a
    * finished level; 5 is only the starting value.
    */
   int gameState;
   /**
    * Working copy of the current level's template, 2 rows of 100.
    */
   private int[][] spawnTable;
   /**
    * Starts at 100, loses 5 per crash and gains 5 per pickup; at 0 or below paint ends the run.
    */
   int timeLeft;
   private static int spawnIntervalA = 13;
   private static int spawnIntervalB = 13;
   private static int spawnIntervalC = 10;
   private static int spawnIntervalD = 10;
   private static int spawnIntervalE = 10;
   /**
    * Rises to 101 in state 1, eases down to 79 in state 4 and drops to -1 in state 2; it is not
    * drawn in this class.
    */
   private int progressBar;
   private Image levelCompletedImage;
   private Image startImage;
   /**
    * 0 until the up key; while 0 the start image shows and the prompt sits at y 41.
    */
   private int started;
   /**
    * Height in pixels of the green fuel bar; 153 is the full bar.
    */
   private int fuelGauge;
   /**
    * roadType and spawnType are passed to each new Obstacle; drawObstacles recomputes them from
    * currentLevel and gameState whenever any obstacle exists.
    */
   private int roadType;
   private int spawnType;
   /**
    * Tick at which the level number changes and after which the finish banner appears.
    */
   private int levelLength;
   /**
    * Scroll step per paint in state 4.
    */
   int accelerationSpeed;
   /**
    * Scroll step per paint in state 1; grows by 2 up to maxSpeed.
    */
   int currentSpeed;
   /**
    * Last car position saved by updateLevelTransition, put back to 120, 260 at each level switch.
    */
   int savedCarX;
   int savedCarY;
   private int maxSpeed;
   /**
    * 1 selects the engine sound and 2 the crash sound for playSoundEffect.
    */
   private int soundStage;
   /**
    * Next entry of spawnTable to wait for; wraps from 99 to 0.
    */
   private int spawnIndex;
   private int[][] spawnTableA;
   private int[][] spawnTableB;
   private int[][] spawnTableC;
   private int[][] spawnTableD;
   private int[][] spawnTableE;
   /**
    * When null neither the dialog nor the prompt is drawn, and the time-out and level-end paths do
    * not open the dialog.
    */
   public static Image dialogImage;
   public static String upgradeUrl = "";
   /**
    * Dialog text split by TextWrapper into lines no wider than 220 px in dialogFont.
    */
   private String[] dialogLines;
   private Font dialogFont;
   /**
    * The left and right keys keep exactly one of goSelected and skipSelected true; Go starts
    * selected.
    */
   private boolean goSelected;
   private boolean skipSelected;
   /**
    * Makes paint draw the dialog instead of the prompt, and turns the left and right keys into
    * button selection.
    */
   private boolean dialogVisible;
   /**
    * Y passed to the last drawPrompt call.
    */
   private int promptY;

   // Row 0 holds the tick at which to spawn, row 1 the obstacle type (0 = none).
   private void copySpawnTable(int[][] table) {
      // Copies entry by entry into spawnTable's own arrays, so later changes to spawnTable leave
      // the templates unchanged; every source row needs at least 100 entries.
      for(int i = 0; i < 2; ++i) {
         for(int j = 0; j < 100; ++j) {
            this.spawnTable[i][j] = table[i][j];
         }
      }
   }

   /**
    * Sets every field, builds the five level templates from the static intervals, loads level 1's
    * table, loads images, wraps the dialog text and starts the runner thread; it does not start
    * the timer.
    */
   public RoadCanvas(MyMidlet midlet) {
      // Row 0 holds spawn ticks at multiples of the interval: with 13 these are 13, 26, ..., 1300.
      // Of these, 13 x 69 = 897 is the last tick below levelLength 900. The statics are read here
      // only, so changing an interval later affects only canvases constructed afterwards.
      this.spawnTableA = new int[][]{{spawnIntervalA * 1, spawnIntervalA * 2, spawnIntervalA * 3, spawnIntervalA * 4, spawnIntervalA * 5, spawnIntervalA * 6, spawnIntervalA * 7, spawnIntervalA * 8, spawnIntervalA * 9, spawnIntervalA * 10, spawnIntervalA * 11, spawnIntervalA * 12, spawnIntervalA * 13, spawnIntervalA * 14, spawnIntervalA * 15, spawnIntervalA * 16, spawnIntervalA * 17, spawnIntervalA * 18, spawnIntervalA * 19, spawnIntervalA * 20, spawnIntervalA * 21, spawnIntervalA * 22, spawnIntervalA * 23, spawnIntervalA * 24, spawnIntervalA * 25, spawnIntervalA * 26, spawnIntervalA * 27, spawnIntervalA * 28, spawnIntervalA * 29, spawnIntervalA * 30, spawnIntervalA * 31, spawnIntervalA * 32, spawnIntervalA * 33, spawnIntervalA * 34, spawnIntervalA * 35, spawnIntervalA * 36, spawnIntervalA * 37, spawnIntervalA * 38, spawnIntervalA * 39, spawnIntervalA * 40, spawnIntervalA * 41, spawnIntervalA * 42, spawnIntervalA * 43, spawnIntervalA * 44, spawnIntervalA * 45, spawnIntervalA * 46, spawnIntervalA * 47, spawnIntervalA * 48, spawnIntervalA * 49, spawnIntervalA * 50, spawnIntervalA * 51, spawnIntervalA * 52, spawnIntervalA * 53, spawnIntervalA * 54, spawnIntervalA * 55, spawnIntervalA * 56, spawnIntervalA * 57, spawnIntervalA * 58, spawnIntervalA * 59, spawnIntervalA * 60, spawnIntervalA * 61, spawnIntervalA * 62, spawnIntervalA * 63, spawnIntervalA * 64, spawnIntervalA * 65, spawnIntervalA * 66, spawnIntervalA * 67, spawnIntervalA * 68, spawnIntervalA * 69, spawnIntervalA * 70, spawnIntervalA * 71, spawnIntervalA * 72, spawnIntervalA * 73, spawnIntervalA * 74, spawnIntervalA * 75, spawnIntervalA * 76, spawnIntervalA * 77, spawnIntervalA * 78, spawnIntervalA * 79, spawnIntervalA * 80, spawnIntervalA * 81, spawnIntervalA * 82, spawnIntervalA * 83, spawnIntervalA * 84, spawnIntervalA * 85, spawnIntervalA * 86, spawnIntervalA * 87, spawnIntervalA * 88, spawnIntervalA * 89, spawnIntervalA * 90, spawnIntervalA * 91, spawnIntervalA * 92, spawnIntervalA * 93, spawnIntervalA * 94, spawnIntervalA * 95, spawnIntervalA * 96, spawnIntervalA * 97, spawnIntervalA * 98, spawnIntervalA * 99, spawnIntervalA * 100}, {1, 0, 2, 0, 3, 0, 3, 0, 4, 0, 1, 2, 3, 10, 7, 0, 4, 7, 4, 0, 3, 0, 0, 4, 1, 2, 3, 0, 6, 0, 4, 1, 0, 3, 0, 3, 3, 1, 0, 2, 0, 1, 0, 2, 3, 0, 2, 3, 10, 7, 3, 0, 3, 4, 6, 4, 0, 3, 0, 10, 0, 11, 0, 0, 0, 0, 3, 11, 0, 0, 12, 12, 0, 0, 6, 0, 7, 10, 7, 7, 0, 0, 0, 3, 4, 4, 3, 3, 0, 0, 10, 3, 0, 0, 0, 7, 1, 2, 3, 0, 4}};
      // Level 2 template, on the same 13-tick spacing as level 1.
      this.spawnTableB = new int[][]{{spawnIntervalB * 1, spawnIntervalB * 2, spawnIntervalB * 3, spawnIntervalB * 4, spawnIntervalB * 5, spawnIntervalB * 6, spawnIntervalB * 7, spawnIntervalB * 8, spawnIntervalB * 9, spawnIntervalB * 10, spawnIntervalB * 11, spawnIntervalB * 12, spawnIntervalB * 13, spawnIntervalB * 14, spawnIntervalB * 15, spawnIntervalB * 16, spawnIntervalB * 17, spawnIntervalB * 18, spawnIntervalB * 19, spawnIntervalB * 20, spawnIntervalB * 21, spawnIntervalB * 22, spawnIntervalB * 23, spawnIntervalB * 24, spawnIntervalB * 25, spawnIntervalB * 26, spawnIntervalB * 27, spawnIntervalB * 28, spawnIntervalB * 29, spawnIntervalB * 30, spawnIntervalB * 31, spawnIntervalB * 32, spawnIntervalB * 33, spawnIntervalB * 34, spawnIntervalB * 35, spawnIntervalB * 36, spawnIntervalB * 37, spawnIntervalB * 38, spawnIntervalB * 39, spawnIntervalB * 40, spawnIntervalB * 41, spawnIntervalB * 42, spawnIntervalB * 43, spawnIntervalB * 44, spawnIntervalB * 45, spawnIntervalB * 46, spawnIntervalB * 47, spawnIntervalB * 48, spawnIntervalB * 49, spawnIntervalB * 50, spawnIntervalB * 51, spawnIntervalB * 52, spawnIntervalB * 53, spawnIntervalB * 54, spawnIntervalB * 55, spawnIntervalB * 56, spawnIntervalB * 57, spawnIntervalB * 58, spawnIntervalB * 59, spawnIntervalB * 60, spawnIntervalB * 61, spawnIntervalB * 62, spawnIntervalB * 63, spawnIntervalB * 64, spawnIntervalB * 65, spawnIntervalB * 66, spawnIntervalB * 67, spawnIntervalB * 68, spawnIntervalB * 69, spawnIntervalB * 70, spawnIntervalB * 71, spawnIntervalB * 72, spawnIntervalB * 73, spawnIntervalB * 74, spawnIntervalB * 75, spawnIntervalB * 76, spawnIntervalB * 77, spawnIntervalB * 78, spawnIntervalB * 79, spawnIntervalB * 80, spawnIntervalB * 81, spawnIntervalB * 82, spawnIntervalB * 83, spawnIntervalB * 84, spawnIntervalB * 85, spawnIntervalB * 86, spawnIntervalB * 87, spawnIntervalB * 88, spawnIntervalB * 89, spawnIntervalB * 90, spawnIntervalB * 91, spawnIntervalB * 92, spawnIntervalB * 93, spawnIntervalB * 94, spawnIntervalB * 95, spawnIntervalB * 96, spawnIntervalB * 97, spawnIntervalB * 98, spawnIntervalB * 99, spawnIntervalB * 100}, {3, 3, 1, 2, 0, 2, 3, 6, 5, 6, 5, 3, 3, 3, 2, 1, 10, 2, 3, 5, 6, 6, 3, 3, 0, 0, 1, 0, 0, 2, 2, 3, 1, 3, 5, 5, 5, 7, 3, 3, 9, 1, 1, 2, 3, 4, 1, 1, 2, 3, 2, 1, 0, 0, 7, 5, 6, 2, 2, 1, 0, 1, 3, 1, 3, 6, 1, 10, 4, 3, 5, 4, 4, 7, 6, 4, 7, 8, 1, 2, 3, 3, 5, 2, 3, 6, 1, 2, 0, 3, 3, 1, 4, 3, 4, 3, 6, 2, 3, 7, 1, 2}};
      // Levels 3 to 5 use a 10-tick spacing, so tick 890 at index 88 is the last entry before
      // levelLength; index 89 falls on tick 900, and an obstacle spawned then is cleared by the
      // level switch later in the same paint.
      this.spawnTableC = new int[][]{{spawnIntervalC * 1, spawnIntervalC * 2, spawnIntervalC * 3, spawnIntervalC * 4, spawnIntervalC * 5, spawnIntervalC * 6, spawnIntervalC * 7, spawnIntervalC * 8, spawnIntervalC * 9, spawnIntervalC * 10, spawnIntervalC * 11, spawnIntervalC * 12, spawnIntervalC * 13, spawnIntervalC * 14, spawnIntervalC * 15, spawnIntervalC * 16, spawnIntervalC * 17, spawnIntervalC * 18, spawnIntervalC * 19, spawnIntervalC * 20, spawnIntervalC * 21, spawnIntervalC * 22, spawnIntervalC * 23, spawnIntervalC * 24, spawnIntervalC * 25, spawnIntervalC * 26, spawnIntervalC * 27, spawnIntervalC * 28, spawnIntervalC * 29, spawnIntervalC * 30, spawnIntervalC * 31, spawnIntervalC * 32, spawnIntervalC * 33, spawnIntervalC * 34, spawnIntervalC * 35, spawnIntervalC * 36, spawnIntervalC * 37, spawnIntervalC * 38, spawnIntervalC * 39, spawnIntervalC * 40, spawnIntervalC * 41, spawnIntervalC * 42, spawnIntervalC * 43, spawnIntervalC * 44, spawnIntervalC * 45, spawnIntervalC * 46, spawnIntervalC * 47, spawnIntervalC * 48, spawnIntervalC * 49, spawnIntervalC * 50, spawnIntervalC * 51, spawnIntervalC * 52, spawnIntervalC * 53, spawnIntervalC * 54, spawnIntervalC * 55, spawnIntervalC * 56, spawnIntervalC * 57, spawnIntervalC * 58, spawnIntervalC * 59, spawnIntervalC * 60, spawnIntervalC * 61, spawnIntervalC * 62, spawnIntervalC * 63, spawnIntervalC * 64, spawnIntervalC * 65, spawnIntervalC * 66, spawnIntervalC * 67, spawnIntervalC * 68, spawnIntervalC * 69, spawnIntervalC * 70, spawnIntervalC * 71, spawnIntervalC * 72, spawnIntervalC * 73, spawnIntervalC * 74, spawnIntervalC * 75, spawnIntervalC * 76, spawnIntervalC * 77, spawnIntervalC * 78, spawnIntervalC * 79, spawnIntervalC * 80, spawnIntervalC * 81, spawnIntervalC * 82, spawnIntervalC * 83, spawnIntervalC * 84, spawnIntervalC * 85, spawnIntervalC * 86, spawnIntervalC * 87, spawnIntervalC * 88, spawnIntervalC * 89, spawnIntervalC * 90, spawnIntervalC * 91, spawnIntervalC * 92, spawnIntervalC * 93, spawnIntervalC * 94, spawnIntervalC * 95, spawnIntervalC * 96, spawnIntervalC * 97, spawnIntervalC * 98, spawnIntervalC * 99, spawnIntervalC * 100}, {4, 3, 4, 7, 4, 7, 7, 1, 2, 7, 5, 7, 6, 5, 6, 7, 9, 1, 2, 3, 4, 5, 6, 7, 4, 1, 2, 7, 2, 1, 0, 7, 0, 7, 6, 3, 2, 4, 5, 7, 2, 5, 6, 4, 6, 4, 7, 7, 7, 1, 2, 7, 5, 6, 2, 9, 1, 6, 7, 7, 4, 7, 7, 3, 3, 5, 6, 1, 3, 4, 2, 3, 5, 7, 6, 7, 7, 10, 7, 2, 3, 5, 5, 7, 3, 7, 1, 2, 7, 7, 7, 1, 4, 3, 4, 3, 6, 2, 3, 7, 1, 2}};
      this.spawnTableD = new int[][]{{spawnIntervalD * 1, spawnIntervalD * 2, spawnIntervalD * 3, spawnIntervalD * 4, spawnIntervalD * 5, spawnIntervalD * 6, spawnIntervalD * 7, spawnIntervalD * 8, spawnIntervalD * 9, spawnIntervalD * 10, spawnIntervalD * 11, spawnIntervalD * 12, spawnIntervalD * 13, spawnIntervalD * 14, spawnIntervalD * 15, spawnIntervalD * 16, spawnIntervalD * 17, spawnIntervalD * 18, spawnIntervalD * 19, spawnIntervalD * 20, spawnIntervalD * 21, spawnIntervalD * 22, spawnIntervalD * 23, spawnIntervalD * 24, spawnIntervalD * 25, spawnIntervalD * 26, spawnIntervalD * 27, spawnIntervalD * 28, spawnIntervalD * 29, spawnIntervalD * 30, spawnIntervalD * 31, spawnIntervalD * 32, spawnIntervalD * 33, spawnIntervalD * 34, spawnIntervalD * 35, spawnIntervalD * 36, spawnIntervalD * 37, spawnIntervalD * 38, spawnIntervalD * 39, spawnIntervalD * 40, spawnIntervalD * 41, spawnIntervalD * 42, spawnIntervalD * 43, spawnIntervalD * 44, spawnIntervalD * 45, spawnIntervalD * 46, spawnIntervalD * 47, spawnIntervalD * 48, spawnIntervalD * 49, spawnIntervalD * 50, spawnIntervalD * 51, spawnIntervalD * 52, spawnIntervalD * 53, spawnIntervalD * 54, spawnIntervalD * 55, spawnIntervalD * 56, spawnIntervalD * 57, spawnIntervalD * 58, spawnIntervalD * 59, spawnIntervalD * 60, spawnIntervalD * 61, spawnIntervalD * 62, spawnIntervalD * 63, spawnIntervalD * 64, spawnIntervalD * 65, spawnIntervalD * 66, spawnIntervalD * 67, spawnIntervalD * 68, spawnIntervalD * 69, spawnIntervalD * 70, spawnIntervalD * 71, spawnIntervalD * 72, spawnIntervalD * 73, spawnIntervalD * 74, spawnIntervalD * 75, spawnIntervalD * 76, spawnIntervalD * 77, spawnIntervalD * 78, spawnIntervalD * 79, spawnIntervalD * 80, spawnIntervalD * 81, spawnIntervalD * 82, spawnIntervalD * 83, spawnIntervalD * 84, spawnIntervalD * 85, spawnIntervalD * 86, spawnIntervalD * 87, spawnIntervalD * 88, spawnIntervalD * 89, spawnIntervalD * 90, spawnIntervalD * 91, spawnIntervalD * 92, spawnIntervalD * 93, spawnIntervalD * 94, spawnIntervalD * 95, spawnIntervalD * 96, spawnIntervalD * 97, spawnIntervalD * 98, spawnIntervalD * 99, spawnIntervalD * 100}, {3, 3, 1, 2, 0, 2, 7, 6, 5, 6, 5, 7, 7, 7, 2, 1, 10, 2, 7, 5, 6, 6, 7, 3, 0, 0, 1, 0, 0, 2, 2, 7, 1, 3, 5, 5, 7, 7, 3, 3, 9, 1, 7, 2, 3, 4, 7, 1, 2, 3, 2, 1, 7, 0, 7, 5, 6, 2, 2, 1, 0, 1, 3, 1, 3, 6, 7, 10, 4, 3, 5, 4, 4, 7, 6, 4, 7, 8, 1, 2, 3, 3, 5, 7, 3, 6, 1, 2, 7, 7, 7, 1, 4, 3, 4, 3, 6, 2, 7, 7, 1, 2}};
      this.spawnTableE = new int[][]{{spawnIntervalE * 1, spawnIntervalE * 2, spawnIntervalE * 3, spawnIntervalE * 4, spawnIntervalE * 5, spawnIntervalE * 6, spawnIntervalE * 7, spawnIntervalE * 8, spawnIntervalE * 9, spawnIntervalE * 10, spawnIntervalE * 11, spawnIntervalE * 12, spawnIntervalE * 13, spawnIntervalE * 14, spawnIntervalE * 15, spawnIntervalE * 16, spawnIntervalE * 17, spawnIntervalE * 18, spawnIntervalE * 19, spawnIntervalE * 20, spawnIntervalE * 21, spawnIntervalE * 22, spawnIntervalE * 23, spawnIntervalE * 24, spawnIntervalE * 25, spawnIntervalE * 26, spawnIntervalE * 27, spawnIntervalE * 28, spawnIntervalE * 29, spawnIntervalE * 30, spawnIntervalE * 31, spawnIntervalE * 32, spawnIntervalE * 33, spawnIntervalE * 34, spawnIntervalE * 35, spawnIntervalE * 36, spawnIntervalE * 37, spawnIntervalE * 38, spawnIntervalE * 39, spawnIntervalE * 40, spawnIntervalE * 41, spawnIntervalE * 42, spawnIntervalE * 43, spawnIntervalE * 44, spawnIntervalE * 45, spawnIntervalE * 46, spawnIntervalE * 47, spawnIntervalE * 48, spawnIntervalE * 49, spawnIntervalE * 50, spawnIntervalE * 51, spawnIntervalE * 52, spawnIntervalE * 53, spawnIntervalE * 54, spawnIntervalE * 55, spawnIntervalE * 56, spawnIntervalE * 57, spawnIntervalE * 58, spawnIntervalE * 59, spawnIntervalE * 60, spawnIntervalE * 61, spawnIntervalE * 62, spawnIntervalE * 63, spawnIntervalE * 64, spawnIntervalE * 65, spawnIntervalE * 66, spawnIntervalE * 67, spawnIntervalE * 68, spawnIntervalE * 69, spawnIntervalE * 70, spawnIntervalE * 71, spawnIntervalE * 72, spawnIntervalE * 73, spawnIntervalE * 74, spawnIntervalE * 75, spawnIntervalE * 76, spawnIntervalE * 77, spawnIntervalE * 78, spawnIntervalE * 79, spawnIntervalE * 80, spawnIntervalE * 81, spawnIntervalE * 82, spawnIntervalE * 83, spawnIntervalE * 84, spawnIntervalE * 85, spawnIntervalE * 86, spawnIntervalE * 87, spawnIntervalE * 88, spawnIntervalE * 89, spawnIntervalE * 90, spawnIntervalE * 91, spawnIntervalE * 92, spawnIntervalE * 93, spawnIntervalE * 94, spawnIntervalE * 95, spawnIntervalE * 96, spawnIntervalE * 97, spawnIntervalE * 98, spawnIntervalE * 99, spawnIntervalE * 100}, {7, 7, 5, 7, 7, 6, 5, 5, 7, 7, 6, 6, 5, 7, 5, 6, 7, 6, 5, 5, 4, 7, 3, 6, 7, 6, 7, 5, 2, 3, 8, 5, 7, 6, 5, 4, 5, 6, 7, 7, 4, 5, 3, 4, 3, 6, 7, 3, 7, 1, 2, 7, 2, 3, 4, 7, 6, 7, 5, 6, 10, 1, 2, 3, 4, 1, 6, 7, 5, 6, 7, 4, 4, 3, 6, 4, 7, 4, 7, 5, 6, 4, 7, 5, 6, 7, 4, 5, 7, 3, 6, 3, 4, 7, 4, 3, 6, 2, 3, 7, 1, 2}};
      // Both the line height and the wrap width of the dialog come from this font.
      this.dialogFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.goSelected = true;
      this.skipSelected = false;
      this.dialogVisible = false;
      // At most ten obstacles exist at once.
      this.obstacles = new Obstacle[10];
      // Y of the level-completed banner. It slides down 10 px per frame once ticks pass
      // levelLength, and the level counts as complete when the car reaches bannerY + 30.
      this.bannerY = 40;
      // Eleven slots; only 0 to 4 and 7 to 10 are loaded below.
      this.roadImages = new Image[11];
      this.enemyImages = new Image[6];
      this.levelEnded = false;
      this.optionsFlag = 0;
      this.blastActive = 0;
      this.unusedS = 0;
      this.roadScrollA = 0;
      this.unusedU = 0;
      this.roadScrollB = 0;
      this.elapsedTicks = 20;
      this.moveDirection = 0;
      this.blinkState = 0;
      this.frameLock = 0;
      this.keyPressCount = 0;
      this.pauseToggle = 0;
      this.unusedLong = 0L;
      this.collisionState = 0;
      this.transitionState = 0;
      this.transitionTimer = 0;
      this.levelCounter = 0;
      this.currentLevel = 1;
      this.levelComplete = false;
      this.blastTimer = 0;
      this.restartFlag = 0;
      // No branch in this class acts on 5, so the road stays still until the up key sets gameState
      // to 1.
      this.gameState = 5;
      this.spawnTable = new int[2][100];
      this.screenHeight = 320;
      this.screenWidth = 240;
      this.animFrame = 0;
      this.pauseCounter = 0;
      this.fuel = 270;
      this.timeLeft = 100;
      this.progressBar = 100;
      this.started = 0;
      this.fuelGauge = 153;
      this.roadType = 0;
      this.spawnType = 3;
      this.levelLength = 900;
      this.accelerationSpeed = 20;
      this.currentSpeed = 0;
      this.savedCarX = 120;
      this.savedCarY = 260;
      this.maxSpeed = 30;
      this.soundStage = 1;
      this.spawnIndex = 0;
      this.midlet = midlet;
      this.setFullScreenMode(true);
      this.player = new PlayerCar(this);
      this.copySpawnTable(this.spawnTableA);

      // A failed load skips every load after it in this block; those images stay null, and
      // drawImage throws NullPointerException when later given a null image.
      try {
         this.roadImages[0] = Image.createImage("/res/Road/background.png");
         System.out.println("1");
         this.roadImages[1] = Image.createImage("/res/Road/inner2.png");
         this.roadImages[2] = Image.createImage("/res/Road/background.png");
         this.roadImages[3] = Image.createImage("/res/Road/background.png");
         this.roadImages[4] = Image.createImage("/res/Road/background.png");
         System.out.println("2");
         this.roadImages[7] = Image.createImage("/res/LevelIndi.png");
         this.roadImages[8] = Image.createImage("/res/score-board.png");
         this.roadImages[9] = Image.createImage("/res/Distance.png");
         this.roadImages[10] = Image.createImage("/res/pointer.png");
         System.out.println("3");
         this.levelCompletedImage = Image.createImage("/res/Road/level-completed.png");
         this.pauseImage = Image.createImage("/res/pause_scrn.png");
         this.gameOverImage = Image.createImage("/res/gameover.png");
         Image.createImage("/res/Player.png");
         this.startImage = Image.createImage("/res/start.png");
         this.enemyImages[0] = Image.createImage("/res/Enemy/1.png");
         this.enemyImages[1] = Image.createImage("/res/Enemy/2.png");
         this.enemyImages[2] = Image.createImage("/res/Enemy/3.png");
         this.enemyImages[3] = Image.createImage("/res/Enemy/petrol.png");
         this.enemyImages[4] = Image.createImage("/res/Enemy/6.png");
         this.enemyImages[5] = Image.createImage("/res/Enemy/car1.png");
         this.blastImage1 = Image.createImage("/res/blast1.png");
         this.blastImage2 = Image.createImage("/res/blast2.png");
         this.blastImage3 = Image.createImage("/res/blast3.png");
         System.out.println("4");
      } catch (Exception e) {
         System.out.println("Problem in Image loding in new****" + e);
      }

      // Wrap width is screenWidth minus 20, 220 px, which fits inside the 226 px white area of the
      // dialog.
      this.dialogLines = TextWrapper.wrapText("If you like our application please support us, by clicking the ads, to provide you with these kind of lovely application in future also. Please click on ads and enable us to keep you provide more application.", this.dialogFont, this.screenWidth - 20);
      // Each call starts another CanvasRunner thread; the select key calls it again for every next
      // level.
      this.startThread();
   }

   /**
    * Returns a pseudo-random value from min to max, both included.
    */
   public static int randomInt(int min, int max) {
      Random random = new Random();
      // The remainder of nextInt() by the range size lies between -(size-1) and size-1, and abs
      // maps it to 0..size-1; for min 2 and max 5 the size is 4 and results are 2 to 5. max must
      // be at least min, since a size of 0 throws ArithmeticException.
      return min + Math.abs(random.nextInt() % (max - min + 1));
   }

   /**
    * Runs a new CanvasRunner with this canvas on its own thread.
    */
   public final void startThread() {
      (new Thread(new CanvasRunner(this))).start();
   }

   public final void paint(Graphics graphics) {
      // These four locals are aliases of graphics and this, so writes through road or canvas
      // change this canvas's fields directly.
      Graphics hudGraphics = graphics;
      RoadCanvas canvas = this;
      Graphics roadGraphics = hudGraphics;
      RoadCanvas road = this;
      // Driving state: scroll by currentSpeed, ramp the speed and count one tick.
      if (canvas.gameState == 1) {
         if (road.progressBar <= 100) {
            ++road.progressBar;
         }

         // Offsets wrap to 0 only once they reach screenHeight, checked before adding; at speed 30
         // an offset goes 270, 300, 330 and then 0 on the next paint.
         if (road.roadScrollA >= road.screenHeight) {
            road.roadScrollA = 0;
         } else {
            road.roadScrollA += road.currentSpeed;
         }

         if (road.roadScrollB >= road.screenHeight) {
            road.roadScrollB = 0;
         } else {
            road.roadScrollB += road.currentSpeed;
         }

         // Speed rises 2 per paint from 0 and stops at maxSpeed 30, reached on the 15th driving
         // paint.
         if (road.currentSpeed < road.maxSpeed) {
            road.currentSpeed += 2;
         }

         ++road.elapsedTicks;
      }

      // State 4 scrolls at the fixed accelerationSpeed and still counts ticks.
      if (road.gameState == 4) {
         if (road.progressBar >= 80) {
            --road.progressBar;
         }

         if (road.roadScrollA >= road.screenHeight) {
            road.roadScrollA = 0;
         } else {
            road.roadScrollA += road.accelerationSpeed;
         }

         if (road.roadScrollB >= road.screenHeight) {
            road.roadScrollB = 0;
         } else {
            road.roadScrollB += road.accelerationSpeed;
         }

         ++road.elapsedTicks;
         System.out.println("AcceleterSpeed = " + road.accelerationSpeed);
      }

      // One pixel of fuel bar goes per 6 ticks in states 1 and 4, so a full 153 px bar lasts 918
      // ticks.
      if ((road.gameState == 1 || road.gameState == 4) && road.elapsedTicks % 6 == 0) {
         --road.fuelGauge;
      }

      // Anchor 20 is TOP|LEFT and 36 BOTTOM|LEFT, so one tile hangs below the offset line and the
      // other ends on it, giving a continuous road as the offsets grow.
      if (road.currentLevel == 1 || road.currentLevel == 3 || road.currentLevel == 5) {
         roadGraphics.drawImage(road.roadImages[0], 0, road.roadScrollA, 20);
         roadGraphics.drawImage(road.roadImages[0], 0, road.roadScrollB, 36);
      }

      if (road.currentLevel == 2 || road.currentLevel == 4) {
         roadGraphics.drawImage(road.roadImages[1], 0, road.roadScrollA, 20);
         roadGraphics.drawImage(road.roadImages[1], 0, road.roadScrollB, 36);
      }

      // HUD panels: Time at the right from y 80, Level at the right from y 180, and the fuel panel
      // at the left with the bar filled over it.
      hudGraphics.setColor(255, 255, 255);
      hudGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      hudGraphics.drawImage(canvas.roadImages[8], canvas.screenWidth - 60, 80, 20);
      hudGraphics.drawImage(canvas.roadImages[8], canvas.screenWidth - 60, 180, 20);
      hudGraphics.drawImage(canvas.roadImages[9], 10, 80, 20);
      hudGraphics.setColor(100, 226, 0);
      // Height is fuelGauge; once it reaches 0 or less fillRect draws nothing.
      hudGraphics.fillRect(12, 84, 35, canvas.fuelGauge);
      // After levelLength ticks the finish banner is drawn and slides down 10 px per paint until
      // the car meets it.
      if (elapsedTicks > levelLength) {
         graphics.drawImage(levelCompletedImage, 0, bannerY, 20);
         if (!levelComplete) {
            bannerY += 10;
         }
      }

      // During a crash recovery the normal car draw is skipped; updateLevelTransition blinks the
      // car instead.
      if (player != null && collisionState == 0) {
         player.draw(graphics);
      }

      // Blast frames 0-1, 2-3 and 4-5 use the three images with anchor 17 (TOP|HCENTER);
      // updateBlast runs later in this paint, so each image shows for two paints.
      if (blastActive == 1 && blast != null) {
         if (blast.frame < 2) {
            graphics.drawImage(blastImage1, blast.x, blast.y, 17);
         } else if (blast.frame < 4) {
            graphics.drawImage(blastImage2, blast.x, blast.y, 17);
         } else if (blast.frame < 6) {
            graphics.drawImage(blastImage3, blast.x, blast.y, 17);
         }
      }

      midlet.score = 0L;
      // Anchor 3 is HCENTER|VCENTER.
      if (started == 0) {
         graphics.drawImage(startImage, screenWidth / 2, 20, 3);
      }

      graphics.setColor(0, 0, 0);
      graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      // Soft labels sit on the bottom edge: Pause or Resume at bottom left, Back at bottom right
      // with anchor 40.
      if (pauseToggle == 0) {
         graphics.drawString("Pause", 1, screenHeight, 36);
      }

      if (pauseToggle == 1) {
         graphics.drawString("Resume", 1, screenHeight, 36);
      }

      graphics.drawString("Back", screenWidth, screenHeight, 40);
      // Obstacles are drawn and moved before the spawn, so a new obstacle first appears on the
      // next paint; blast and recovery updates follow.
      this.drawObstacles(graphics);
      this.spawnObstacles();
      this.updateBlast();
      if (this.collisionState == 1) {
         this.updateLevelTransition(graphics);
      }

      // Running out of time ends the run only when the level is not already complete.
      if (timeLeft <= 0 && !levelComplete) {
         levelEnded = true;
         // Only the paint that ends the run opens the dialog, so Go or Skip can close it.
         if (dialogImage != null && player != null) {
            dialogVisible = true;
         }
         player = null;
      }

      // Stays true across paints, so the overlay repeats until a dialog key, resetGame or a
      // recovery clears it; stopTimer does nothing after its first call.
      if (levelEnded) {
         graphics.drawImage(pauseImage, 0, 0, 20);
         graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, 3);
         stopTimer();
      }

      // The level completes once ticks exceed levelLength and the car's y is at most 30 px below
      // the banner's y; the car then climbs 10 px per paint and is removed once y is -60 or less.
      if (player != null && elapsedTicks > levelLength && player.y <= bannerY + 30) {
         levelComplete = true;
         if (dialogImage != null) {
            dialogVisible = true;
         }

         gameState = 3;
         player.y -= 10;
         if (player.y <= -60) {
            player = null;
         }
      }

      // Runs on the paint where ticks reach levelLength, so the level number and table change one
      // tick before the banner appears; level 5 wraps to 1.
      if (elapsedTicks == levelLength) {
         if (currentLevel == 5) {
            currentLevel = 1;
         } else {
            ++currentLevel;
         }

         clearObstacles();
         if (currentLevel == 1) {
            copySpawnTable(spawnTableA);
         } else if (currentLevel == 2) {
            copySpawnTable(spawnTableB);
         } else if (currentLevel == 3) {
            copySpawnTable(spawnTableC);
         } else if (currentLevel == 4) {
            copySpawnTable(spawnTableD);
         } else if (currentLevel == 5) {
            copySpawnTable(spawnTableE);
         }

         // The saved car position goes back to its starting 120, 260.
         savedCarX = 120;
         savedCarY = 260;
      }

      // spawnIntervalA is static and only feeds the table built in the constructor, so these writes
      // do not change this canvas's spawn ticks.
      if (currentLevel == 2) {
         spawnIntervalA = 20;
      }

      if (currentLevel == 3) {
         spawnIntervalA = 10;
      }

      // Once the car has left the screen, the spawn index restarts and the timer stops until the
      // select key starts the next level.
      if (levelComplete) {
         graphics.drawImage(pauseImage, 0, 0, 20);
         graphics.setColor(255, 255, 255);
         graphics.fillRect(20, screenHeight / 2 - 40, screenWidth - 40, 80);
         graphics.setColor(0, 0, 0);
         graphics.drawString("Welcome To next Level", screenWidth / 2, screenHeight / 2 - 15, 17);
         if (player == null) {
            spawnIndex = 0;
            stopTimer();
         }
      }

      // Time and Level values are centered with anchor 17 at x 210 inside their panels.
      graphics.setColor(255, 255, 255);
      graphics.drawString("Time", screenWidth - 48, 90, 20);
      graphics.drawString(String.valueOf(timeLeft), screenWidth - 30, 105, 17);
      graphics.drawString("Level", screenWidth - 45, 190, 20);
      graphics.drawString(String.valueOf(currentLevel), screenWidth - 30, 205, 17);
      // The prompt sits at y 41 before the first start and at y 1 afterwards.
      if (dialogImage != null && dialogVisible) {
         drawDialog(graphics);
      } else if (started == 0) {
         drawPrompt(graphics, 40);
      } else {
         drawPrompt(graphics, 0);
      }
   }

   /**
    * Draws a 200 px black box centered vertically, a white area inset by 2 px, the dialog image,
    * the wrapped text lines and the Go and Skip buttons; with screenHeight 320 the box runs from y
    * 60 to 260 and the image's top is at y 70.
    */
   private void drawDialog(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(5, this.screenHeight / 2 - 100, this.screenWidth - 10, 200);
      graphics.setColor(16777215);
      graphics.fillRect(7, this.screenHeight / 2 - 98, this.screenWidth - 14, 196);
      graphics.drawImage(dialogImage, this.screenWidth / 2, this.screenHeight / 2 - 90, 17);
      graphics.setColor(0);
      graphics.setFont(this.dialogFont);
      // Text starts 5 px below the image's bottom edge, as the image top is at screenHeight/2 -
      // 90; each line then moves down by font height plus 2 px.
      int lineY = this.screenHeight / 2 - 85 + dialogImage.getHeight();

      for(int i = 0; i < this.dialogLines.length; ++i) {
         graphics.drawString(this.dialogLines[i], this.screenWidth / 2, lineY, 17);
         lineY += this.dialogFont.getHeight() + 2;
      }

      // A selected button is filled in color 16711935 and labeled in white, an unselected one
      // outlined in black; Go sits at x 10 and Skip at screenWidth - 72, both 60 by 25 px, 5 px
      // under the last line.
      if (this.goSelected) {
         graphics.setColor(16711935);
         graphics.fillRect(10, lineY + 5, 60, 25);
         graphics.setColor(16777215);
         graphics.drawString("Go", 15, lineY + 8, 0);
      } else {
         graphics.setColor(0);
         graphics.drawRect(10, lineY + 5, 60, 25);
         graphics.drawString("Go", 15, lineY + 8, 0);
      }

      if (this.skipSelected) {
         graphics.setColor(16711935);
         graphics.fillRect(this.screenWidth - 72, lineY + 5, 60, 25);
         graphics.setColor(16777215);
         graphics.drawString("Skip", this.screenWidth - 67, lineY + 8, 0);
      } else {
         graphics.setColor(0);
         graphics.drawRect(this.screenWidth - 72, lineY + 5, 60, 25);
         graphics.drawString("Skip", this.screenWidth - 67, lineY + 8, 0);
      }

   }

   /**
    * Also records y in promptY; with no dialogImage nothing is drawn.
    */
   private void drawPrompt(Graphics graphics, int y) {
      this.promptY = y;
      if (dialogImage != null) {
         graphics.drawImage(dialogImage, this.screenWidth / 2, this.promptY + 1, 17);
      }

   }

   /**
    * For each filled slot, draws the obstacle by type and moves it, then derives spawnType and
    * roadType from the state, and finally frees the slot when the obstacle's reference y leaves
    * the screen.
    */
   private void drawObstacles(Graphics graphics) {
      for(int i = 0; i < 10; ++i) {
         if (this.obstacles[i] != null) {
            Obstacle current = this.obstacles[i];
            Graphics obstacleGraphics = graphics;
            // Single obstacles draw at x, y; types 1 and 2 share image 0, and types 3 and 7 share
            // image 2.
            if (current.type == 1) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[0], current.x, current.y, 20);
               current.move();
            }

            if (current.type == 2) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[0], current.x, current.y, 20);
               current.move();
            }

            if (current.type == 3) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[2], current.x, current.y, 20);
               current.move();
            }

            // Types 4, 11 and 12 are pairs of cars with their own coordinate fields (x3/x2, x4/x5,
            // x6/x7) and one shared move call.
            if (current.type == 4) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[0], current.x3, current.y3, 20);
               obstacleGraphics.drawImage(current.canvas.enemyImages[1], current.x2, current.y2, 20);
               current.move();
            }

            if (current.type == 8) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[3], current.x, current.y, 20);
               current.move();
            }

            if (current.type == 9) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[3], current.x, current.y, 20);
               current.move();
            }

            if (current.type == 10) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[3], current.x, current.y, 20);
               current.move();
            }

            if (current.type == 11) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[1], current.x4, current.y4, 20);
               obstacleGraphics.drawImage(current.canvas.enemyImages[0], current.x5, current.y5, 20);
               current.move();
            }

            if (current.type == 12) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[0], current.x6, current.y6, 20);
               obstacleGraphics.drawImage(current.canvas.enemyImages[1], current.x7, current.y7, 20);
               current.move();
            }

            // Type 5: side 1 slides right 15 px per paint until x is 140 or more, then moves; side
            // 0 moves until y reaches 220, then slides right to 155 before moving again.
            if (current.type == 5) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[4], current.x, current.y, 20);
               if (current.side == 1) {
                  if (current.x < 140) {
                     current.x += 15;
                  }

                  if (current.x >= 140) {
                     current.move();
                  }
               }

               if (current.side == 0) {
                  if (current.y < 220) {
                     current.move();
                  }

                  if (current.y >= 220) {
                     if (current.x < 155) {
                        current.x += 15;
                     }

                     if (current.x >= 155) {
                        current.move();
                     }
                  }
               }
            }

            // Type 6 slides left 15 px per paint to 90 on side 1 or 70 on side 0, and only then
            // starts to move.
            if (current.type == 6) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[5], current.x, current.y, 20);
               if (current.side == 1) {
                  if (current.x > 90) {
                     current.x -= 15;
                  }

                  if (current.x <= 90) {
                     current.move();
                  }
               }

               if (current.side == 0) {
                  if (current.x > 70) {
                     current.x -= 15;
                  }

                  if (current.x <= 70) {
                     current.move();
                  }
               }
            }

            if (current.type == 7) {
               obstacleGraphics.drawImage(current.canvas.enemyImages[2], current.x, current.y, 20);
               Obstacle weaving = current;
               // Weaves back and forth between the lane limits.
               if (current.movingRight) {
                  // Limits are 80 to 140 on side 1 and 70 to 160 on side 0, stepped by 5, and the
                  // turns test with ==, so x must stay on the same multiple-of-5 grid as the
                  // limits. Both blocks run in one paint: on side 1 from x 135 moving right, x
                  // becomes 140, the direction flips and the left block brings it back to 135 at
                  // once.
                  if (weaving.side == 1) {
                     if (weaving.x < 140) {
                        weaving.x += 5;
                     }

                     if (weaving.x == 140) {
                        weaving.movingRight = false;
                        weaving.movingLeft = true;
                     }
                  }

                  if (weaving.side == 0) {
                     if (weaving.x < 160) {
                        weaving.x += 5;
                     }

                     if (weaving.x == 160) {
                        weaving.movingRight = false;
                        weaving.movingLeft = true;
                     }
                  }
               }

               if (weaving.movingLeft) {
                  if (weaving.side == 1) {
                     if (weaving.x > 80) {
                        weaving.x -= 5;
                     }

                     if (weaving.x == 80) {
                        weaving.movingLeft = false;
                        weaving.movingRight = true;
                     }
                  }

                  if (weaving.side == 0) {
                     if (weaving.x > 70) {
                        weaving.x -= 5;
                     }

                     if (weaving.x == 70) {
                        weaving.movingLeft = false;
                        weaving.movingRight = true;
                     }
                  }
               }

               current.move();
            }

            // These run once per existing obstacle, so with no obstacles on screen spawnType and
            // roadType keep their old values; state 0 also freezes every obstacle by zeroing its
            // speed.
            if (this.gameState == 0) {
               this.spawnType = 0;
               this.obstacles[i].speed = 0;
            }

            if (this.gameState == 1 || this.gameState == 4) {
               this.spawnType = 1;
            }

            if (this.gameState == 2) {
               this.spawnType = 2;
            }

            if (this.currentLevel == 1 || this.currentLevel == 3 || this.currentLevel == 5) {
               this.roadType = 0;
            }

            if (this.currentLevel == 2 || this.currentLevel == 4) {
               this.roadType = 1;
            }

            // A single obstacle is freed when y is 0 or less or reaches screenHeight; pairs are
            // tested on y2, y4 or y6.
            if (this.obstacles[i].type != 4 && this.obstacles[i].type != 11 && this.obstacles[i].type != 12) {
               if (this.obstacles[i].y >= this.screenHeight) {
                  this.obstacles[i] = null;
               } else if (this.obstacles[i].y <= 0) {
                  this.obstacles[i] = null;
               }
            } else if (this.obstacles[i].type == 4) {
               if (this.obstacles[i].y2 >= this.screenHeight) {
                  this.obstacles[i] = null;
               } else if (this.obstacles[i].y2 <= 0) {
                  this.obstacles[i] = null;
               }
            } else if (this.obstacles[i].type == 11) {
               if (this.obstacles[i].y4 >= this.screenHeight) {
                  this.obstacles[i] = null;
               } else if (this.obstacles[i].y4 <= 0) {
                  this.obstacles[i] = null;
               }
            } else if (this.obstacles[i].type == 12) {
               if (this.obstacles[i].y6 >= this.screenHeight) {
                  this.obstacles[i] = null;
               } else if (this.obstacles[i].y6 <= 0) {
                  this.obstacles[i] = null;
               }
            }
         }
      }
   }

   /**
    * Spawns at most one obstacle per frame, into the first free slot. Entries are consumed
    * strictly in order and only when the tick matches exactly. A type-0 entry consumes its slot in
    * the table without spawning, and so does an entry that finds all ten slots taken.
    */
   private void spawnObstacles() {
      // spawnTable[0] must be ascending, because a missed tick leaves spawnIndex waiting for a
      // value that the rising tick counter does not meet again.
      if (this.elapsedTicks == this.spawnTable[0][this.spawnIndex]) {
         for(int i = 0; i < 10; ++i) {
            // A type-0 entry is found on the first pass and returns at once, consuming the entry.
            if (this.spawnTable[1][this.spawnIndex] != 0) {
               if (this.obstacles[i] == null) {
                  this.obstacles[i] = new Obstacle(this.spawnTable[1][this.spawnIndex], this.roadType, this.spawnType, this);
                  if (this.spawnIndex < 99) {
                     ++this.spawnIndex;
                  } else {
                     this.spawnIndex = 0;
                  }

                  return;
               }
            } else {
               if (this.spawnIndex < 99) {
                  ++this.spawnIndex;
               } else {
                  this.spawnIndex = 0;
               }

               return;
            }
         }

         // Reached only when all ten slots were full; the entry is dropped.
         if (this.spawnIndex < 99) {
            ++this.spawnIndex;
         } else {
            this.spawnIndex = 0;
         }
      }
   }

   /**
    * Resets the per-run counters and the car, and brings back level 1's spawn table; the current
    * level stays as it is. Ticks restart at 0 here, whereas the constructor starts them at 20.
    */
   final void resetGame() {
      // Obstacles already on screen, currentLevel, bannerY and collisionState are left as they
      // are, and the timer is not started here.
      this.copySpawnTable(this.spawnTableA);
      this.fuel = 270;
      this.timeLeft = 100;
      this.player = null;
      this.player = new PlayerCar(this);
      this.levelEnded = false;
      this.levelComplete = false;
      this.levelCounter = 0;
      this.transitionTimer = 0;
      this.transitionState = 0;
      this.levelCounter = 0;
      this.fuel = 270;
      this.elapsedTicks = 0;
      this.restartFlag = 0;
      this.fuelGauge = 153;
      this.spawnIndex = 0;
   }

   /**
    * Runs from paint while collisionState is 1: it holds gameState at 0 so obstacles stop,
    * replaces the car on each tenth tickCount, counts ten paints after that, then ends the
    * recovery and resumes the engine sound.
    */
   final void updateLevelTransition(Graphics graphics) {
      this.gameState = 0;
      this.levelEnded = false;
      // Restart requested by the select key after a finished level: ticks go to 0 so the new
      // table's spawns start from the beginning, and fuel and gauge go back to full.
      if (this.restartFlag == 1) {
         this.fuel = 270;
         this.elapsedTicks = 0;
         this.restartFlag = 0;
         this.fuelGauge -= 20;
         this.fuelGauge = 153;
      }

      // After game over there is no car; the menu still paints through here.
      if (this.tickCount % 10 == 0 && this.player != null) {
         // Keeps the crashed car's position in savedCarX and savedCarY before the car is replaced
         // by a new PlayerCar.
         this.savedCarX = this.player.x;
         this.savedCarY = this.player.y;
         this.player = null;
         this.player = new PlayerCar(this);
         this.transitionState = 1;
         ++this.levelCounter;
      }

      // transitionTimer counts paints, not ticks, from the first replacement.
      if (this.transitionState == 1) {
         ++this.transitionTimer;
      }

      // Blinks the car while recovering.
      if (this.tickCount % 3 == 0 && this.player != null) {
         this.player.draw(graphics);
      }

      // The recovery ends exactly on the tenth counted paint; gameState is not changed here, so it
      // stays 0 from the earlier calls.
      if (this.transitionTimer == 10) {
         this.collisionState = 0;
         this.transitionState = 0;
         this.transitionTimer = 0;
         this.soundStage = 1;
         this.playSoundEffect();
      }

      // Every recovery paint also resets the menu selection and the select-key count.
      this.midlet.menu.selection = 0;
      this.keyPressCount = 0;
   }

   /**
    * Flips blinkState between 0 and 1; any other value is left unchanged.
    */
   final void toggleBlink() {
      if (this.blinkState == 0) {
         this.blinkState = 1;
      } else if (this.blinkState == 1) {
         this.blinkState = 0;
      }

   }

   /**
    * Advances the blast one frame per call; at frame 6 it restores gameState 1, clears blastTimer
    * and drops the blast.
    */
   final void updateBlast() {
      if (this.blast != null) {
         ++this.blast.frame;
         if (this.blast.frame == 6) {
            this.gameState = 1;
            this.blastTimer = 0;
            System.out.println("RunigCar=" + this.gameState);
            if (this.blast != null) {
               System.out.println("Destroye Blast");
               this.blast = null;
            }
         }

      }
   }

   /**
    * Tests the car's box against each obstacle and handles only the first hit per call, returning
    * at once. A hit single obstacle is removed, while a hit car of a pair is moved to x 300,
    * beyond the 240 px screen, so its partner stays; each crash places a blast at the hit car,
    * starts the crash sound and sets collisionState 1.
    */
   final void checkCollisions() {
      for(int i = 0; i < 10; ++i) {
         if (this.obstacles[i] != null && this.player != null) {
            // Overlap is inclusive: a car at x 100 with width 30 touches an obstacle at x 130.
            // Pairs and pickups are excluded here and handled below.
            if (this.obstacles[i].type != 4 && this.obstacles[i].type != 8 && this.obstacles[i].type != 9 && this.obstacles[i].type != 10 && this.obstacles[i].type != 11 && this.obstacles[i].type != 12 && this.player.x + this.player.width >= this.obstacles[i].x && this.player.x <= this.obstacles[i].x + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y && this.player.y <= this.obstacles[i].y + this.obstacles[i].height) {
               this.blast = null;
               this.blast = new Blast(this.obstacles[i].x, this.obstacles[i].y, this);
               this.startBlastSound();
               this.blastActive = 1;
               this.obstacles[i] = null;
               this.fuel -= 30;
               this.collisionState = 1;
               this.timeLeft -= 5;
               System.out.println("719");
               return;
            }

            // Types 8 to 10 are petrol pickups.
            if (this.obstacles[i].type >= 8 && this.obstacles[i].type <= 10 && this.player.x + this.player.width >= this.obstacles[i].x && this.player.x <= this.obstacles[i].x + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y && this.player.y <= this.obstacles[i].y + this.obstacles[i].height) {
               this.obstacles[i] = null;
               // A pickup restores 20 fuel and 5 time units and removes the obstacle.
               this.fuel += 20;
               this.timeLeft += 5;
               System.out.println("736");
               return;
            }

            if (this.obstacles[i].type == 4) {
               // Both halves of a pair use the obstacle's single width and height.
               if (this.player.x + this.player.width >= this.obstacles[i].x3 && this.player.x <= this.obstacles[i].x3 + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y3 && this.player.y <= this.obstacles[i].y3 + this.obstacles[i].height) {
                  System.out.println("750");
                  this.blast = null;
                  this.blast = new Blast(this.obstacles[i].x3, this.obstacles[i].y3, this);
                  this.startBlastSound();
                  this.blastActive = 1;
                  this.obstacles[i].x3 = 300;
                  this.fuel -= 30;
                  this.collisionState = 1;
                  this.timeLeft -= 5;
                  return;
               }

               if (this.obstacles[i] != null && this.player.x + this.player.width >= this.obstacles[i].x2 && this.player.x <= this.obstacles[i].x2 + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y2 && this.player.y <= this.obstacles[i].y2 + this.obstacles[i].height) {
                  this.blast = null;
                  this.blast = new Blast(this.obstacles[i].x2, this.obstacles[i].y2, this);
                  this.startBlastSound();
                  System.out.println("773");
                  this.blastActive = 1;
                  this.obstacles[i].x2 = 300;
                  this.fuel -= 30;
                  this.collisionState = 1;
                  return;
               }
            }

            if (this.obstacles[i].type == 11) {
               if (this.player.x + this.player.width >= this.obstacles[i].x4 && this.player.x <= this.obstacles[i].x4 + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y4 && this.player.y <= this.obstacles[i].y4 + this.obstacles[i].height) {
                  System.out.println("794");
                  this.blast = null;
                  this.blast = new Blast(this.obstacles[i].x4, this.obstacles[i].y4, this);
                  this.startBlastSound();
                  this.blastActive = 1;
                  this.obstacles[i].x4 = 300;
                  this.fuel -= 30;
                  this.collisionState = 1;
                  this.timeLeft -= 5;
                  return;
               }

               if (this.obstacles[i] != null && this.player.x + this.player.width >= this.obstacles[i].x5 && this.player.x <= this.obstacles[i].x5 + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y5 && this.player.y <= this.obstacles[i].y5 + this.obstacles[i].height) {
                  System.out.println("813");
                  this.blast = null;
                  this.blast = new Blast(this.obstacles[i].x5, this.obstacles[i].y5, this);
                  this.startBlastSound();
                  this.blastActive = 1;
                  this.obstacles[i].x5 = 300;
                  this.fuel -= 30;
                  this.collisionState = 1;
                  this.timeLeft -= 5;
                  return;
               }
            }

            if (this.obstacles[i].type == 12) {
               if (this.player.x + this.player.width >= this.obstacles[i].x6 && this.player.x <= this.obstacles[i].x6 + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y6 && this.player.y <= this.obstacles[i].y6 + this.obstacles[i].height) {
                  System.out.println("840");
                  this.blast = null;
                  this.blast = new Blast(this.obstacles[i].x6, this.obstacles[i].y6, this);
                  this.startBlastSound();
                  this.blastActive = 1;
                  this.obstacles[i].x6 = 300;
                  this.fuel -= 30;
                  this.collisionState = 1;
                  this.timeLeft -= 5;
                  return;
               }

               if (this.obstacles[i] != null && this.player.x + this.player.width >= this.obstacles[i].x7 && this.player.x <= this.obstacles[i].x7 + this.obstacles[i].width && this.player.y + this.player.height >= this.obstacles[i].y7 && this.player.y <= this.obstacles[i].y7 + this.obstacles[i].height) {
                  System.out.println("862");
                  this.blast = null;
                  this.blast = new Blast(this.obstacles[i].x7, this.obstacles[i].y7, this);
                  this.startBlastSound();
                  this.blastActive = 1;
                  this.obstacles[i].x7 = 300;
                  this.fuel -= 30;
                  this.collisionState = 1;
                  this.timeLeft -= 5;
                  return;
               }
            }
         }
      }

   }

   /**
    * Crash stage; updateLevelTransition returns to stage 1 when the recovery ends.
    */
   private void startBlastSound() {
      this.soundStage = 2;
      this.playSoundEffect();
   }

   // Stage 1 loops the engine sound, stage 2 plays the crash sound once.
   private void playSoundEffect() {
      if (this.soundStage == 1) {
         SoundUtil.stop(this.midlet.sounds.crashSound);
         this.midlet.sounds.play(-1, this.midlet.sounds.engineSound);
      }

      if (this.soundStage == 2) {
         System.out.println("910");
         SoundUtil.stop(this.midlet.sounds.engineSound);
         this.midlet.sounds.play(1, this.midlet.sounds.crashSound);
      }

   }

   /**
    * Creates a timer only when none exists, so repeated calls are ignored; the task first runs
    * after 10 ms and then every 100 ms, and the current sound stage restarts with it.
    */
   final void startTimer() {
      if (this.gameTimer == null) {
         this.playSoundEffect();
         this.gameTimer = new Timer();
         timerTask = new GameTimerTask(this);
         this.gameTimer.schedule(timerTask, 10L, 100L);
      }

   }

   /**
    * Stops both sounds and cancels the timer; the field is cleared because a cancelled
    * java.util.Timer cannot schedule again, letting startTimer build a new one.
    */
   private void stopTimer() {
      if (this.gameTimer != null) {
         SoundUtil.stop(this.midlet.sounds.engineSound);
         SoundUtil.stop(this.midlet.sounds.crashSound);
         this.gameTimer.cancel();
         this.gameTimer = null;
      }

   }

   /**
    * serviceRepaints blocks until the pending paint has run, so state changed by paint is in place
    * when this returns.
    */
   final void refresh() {
      this.repaint();
      this.serviceRepaints();
   }

   /**
    * Crashes the car when its left edge or right edge lands in a 6 px band at the road border:
    * 60-65 and 170-175 on levels 2 and 4, 55-60 and 180-185 on odd levels. The car is put back at
    * x 120.
    */
   final void checkEdgeCollision() {
      if (this.player != null) {
         if (this.currentLevel == 2 || this.currentLevel == 4) {
            if (this.player.x >= 60 && this.player.x <= 65 || this.player.x + this.player.width >= 170 && this.player.x + this.player.width <= 175) {
               this.blast = null;
               this.blast = new Blast(this.player.x, this.player.y, this);
               this.startBlastSound();
               this.blastActive = 1;
               this.fuel -= 30;
               this.collisionState = 1;
               this.player.x = 120;
               this.timeLeft -= 5;
            }

            return;
         }

         if (this.currentLevel == 1 || this.currentLevel == 3 || this.currentLevel == 5) {
            if (this.player.x >= 55 && this.player.x <= 60 || this.player.x + this.player.width >= 180 && this.player.x + this.player.width <= 185) {
               this.blast = null;
               this.blast = new Blast(this.player.x, this.player.y, this);
               this.startBlastSound();
               this.blastActive = 1;
               this.fuel -= 30;
               this.collisionState = 1;
               this.player.x = 120;
               this.timeLeft -= 5;
            }
         }
      }

   }

   /**
    * Limits are checked before each step, so the car stops on whichever step crosses them: from x
    * 120 moving right it goes 127 and so on up to 225 and stops, and moving left it ends at 15.
    */
   final void moveCar() {
      if (this.moveDirection == 1 && this.player != null) {
         if (this.player.x >= this.screenWidth - 15) {
            this.player.x = this.player.x;
         } else {
            this.player.x += 7;
         }
      }

      if (this.moveDirection == 2 && this.player != null) {
         if (this.player.x <= 16) {
            this.player.x = this.player.x;
         } else {
            this.player.x -= 7;
         }
      }

      if (this.moveDirection == 3 && this.player != null) {
         // Up stops at y 80 only until levelLength; after that the car may climb to the finish
         // banner and off the top.
         if (this.player.y <= 80 && this.elapsedTicks < this.levelLength) {
            this.player.y = this.player.y;
         } else {
            this.player.y -= 5;
         }
      }

      if (this.moveDirection == 4 && this.player != null) {
         // Down stops at y 280; from 260 it takes two steps.
         if (this.player.y >= 280) {
            this.player.y = this.player.y;
         } else {
            this.player.y += 10;
         }
      }

   }

   /**
    * Frees all ten slots without touching spawnIndex.
    */
   final void clearObstacles() {
      for(int i = 0; i < 10; ++i) {
         if (this.obstacles[i] != null) {
            this.obstacles[i] = null;
         }
      }

   }

   /**
    * Any direction key release stops movement.
    */
   public final void keyReleased(int keyCode) {
      switch (keyCode) {
         case -4:
         case KEY_NUM6:
            this.moveDirection = 0;
            return;
         case -3:
         case KEY_NUM4:
            this.moveDirection = 0;
            break;
         case -2:
         case KEY_NUM8:
            this.moveDirection = 0;
            return;
         case -1:
         case KEY_NUM2:
            this.moveDirection = 0;
            return;
         // Other keys, including KEY_NUM0, leave moveDirection unchanged.
         case KEY_NUM0:
            return;
         default:
            break;
      }
   }

   /**
    * Wraps animFrame from 9 back to 0.
    */
   final void advanceFrame() {
      if (this.animFrame == 9) {
         this.animFrame = 0;
      } else {
         ++this.animFrame;
      }

   }

   /**
    * In state 2 each call counts blastTimer up; the count picks a scroll step of 15 px for 1-15,
    * 10 px for 16-29 and 5 px for 30-39, and at 40 the road stops with gameState 0. The bands also
    * apply while blastTimer holds such a value in another state.
    */
   final void updateRoad() {
      if (this.gameState == 2) {
         // progressBar can end at -1.
         if (this.progressBar >= 0) {
            --this.progressBar;
         }

         ++this.blastTimer;
      }

      if (this.blastTimer > 0 && this.blastTimer < 16) {
         if (this.roadScrollA >= this.screenHeight) {
            this.roadScrollA = 0;
         } else {
            this.roadScrollA += 15;
         }

         if (this.roadScrollB >= this.screenHeight) {
            this.roadScrollB = 0;
         } else {
            this.roadScrollB += 15;
         }
      }

      if (this.blastTimer >= 16 && this.blastTimer < 30) {
         if (this.roadScrollA >= this.screenHeight) {
            this.roadScrollA = 0;
         } else {
            this.roadScrollA += 10;
         }

         if (this.roadScrollB >= this.screenHeight) {
            this.roadScrollB = 0;
         } else {
            this.roadScrollB += 10;
         }
      }

      if (this.blastTimer >= 30 && this.blastTimer < 40) {
         if (this.roadScrollA >= this.screenHeight) {
            this.roadScrollA = 0;
         } else {
            this.roadScrollA += 5;
         }

         if (this.roadScrollB >= this.screenHeight) {
            this.roadScrollB = 0;
         } else {
            this.roadScrollB += 5;
         }
      }

      if (this.blastTimer == 40) {
         this.gameState = 0;
      }

   }

   /**
    * After any key except a pause, paint runs at once through refresh.
    */
   protected final void keyPressed(int keyCode) {
      switch (keyCode) {
         // Stops the timer and its sounds before leaving through the midlet.
         case -7:
            this.stopTimer();
            this.midlet.goBack();
            break;
         // Toggles pause: pausing stops the timer and sounds, resuming restarts them through
         // startTimer.
         case -6:
            if (this.pauseToggle == 0) {
               this.pauseToggle = 1;
               this.stopTimer();
               // Paints the Resume label; while paused, no key paints.
               this.refresh();
               break;
            }

            if (this.pauseToggle == 1) {
               this.startTimer();
               this.pauseToggle = 0;
            }
            break;
         // Outside the dialog this key also opens upgradeUrl on every press.
         case -5:
         case KEY_NUM5:
            // Both buttons close the dialog and clear levelEnded and blastActive; only Go opens
            // upgradeUrl.
            if (this.dialogVisible) {
               if (!this.goSelected) {
                  this.dialogVisible = false;
                  this.levelEnded = false;
                  this.blastActive = 0;
               } else {
                  this.dialogVisible = false;
                  this.blastActive = 0;
                  this.levelEnded = false;
                  this.midlet.openUrl(upgradeUrl);
               }
            } else {
               this.midlet.openUrl(upgradeUrl);
            }

            // Always true here, since the branch above closes the dialog, so the same press also
            // counts and may start the next level.
            if (!this.dialogVisible) {
               if (this.frameLock == 0) {
                  this.advanceFrame();
               }

               ++this.keyPressCount;
               // Next level: a new runner thread and timer, full time, restartFlag for
               // updateLevelTransition, banner back at y 40, collisionState 1 so the next paint
               // runs the recovery, and a fresh car.
               if (this.levelComplete) {
                  this.startThread();
                  this.startTimer();
                  this.timeLeft = 100;
                  this.restartFlag = 1;
                  this.bannerY = 40;
                  this.collisionState = 1;
                  this.player = null;
                  this.player = new PlayerCar(this);
                  this.levelComplete = false;
               }
            }
            break;
         // In the dialog this selects Skip; otherwise it steers right.
         case -4:
         case KEY_NUM6:
            if (this.dialogVisible) {
               if (!this.skipSelected) {
                  this.goSelected = false;
                  this.skipSelected = true;
               }
               break;
            }

            this.moveDirection = 1;
            break;
         case -3:
         case KEY_NUM4:
            if (this.dialogVisible) {
               if (!this.goSelected) {
                  this.goSelected = true;
                  this.skipSelected = false;
               }
               break;
            }

            this.moveDirection = 2;
            break;
         case -2:
         case KEY_NUM8:
            // Down steers even while the dialog is shown.
            this.moveDirection = 4;
            break;
         case -1:
         // Up also starts or resumes driving: it hides the start image, sets gameState 1 so paint
         // scrolls and counts ticks, and clears blastTimer so updateRoad's slow-down bands stop.
         case KEY_NUM2:
            this.started = 1;
            this.moveDirection = 3;
            this.gameState = 1;
            this.blastTimer = 0;
            this.spawnType = 1;
            break;
         // Opens the midlet's menu.
         case KEY_STAR:
            this.midlet.menu.show();
            break;
         default:
            break;
      }

      if (this.pauseToggle != 1) {
         this.refresh();
      }
   }
}
