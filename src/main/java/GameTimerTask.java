/*
 * Each run bumps the shared RoadCanvas counters, then calls its step methods in a fixed order:
 * hits are tested on positions just moved, and the paint comes last.
 */
import java.util.TimerTask;

/**
 * One game step every 100 ms: ticks, the clock (one second every ten ticks while the road moves),
 * the car, the hits, the coasting road and the paint.
 */
final class GameTimerTask extends TimerTask {
	private final RoadCanvas canvas;

	GameTimerTask(RoadCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.tickCount++;
		// Any ten consecutive ticks hold exactly one multiple of ten, so the clock loses one
		// second per ten runs while gameState is 1 or 4.
		if (canvas.tickCount % 10 == 0
				&& (canvas.gameState == 1 || canvas.gameState == 4)) {
			canvas.timeLeft--;
		}
		canvas.moveCar();
		canvas.checkCollisions();
		canvas.checkEdgeCollision();
		canvas.updateRoad();
		canvas.refresh();
	}
}
