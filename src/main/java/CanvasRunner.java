/** Repaints the game once and ends: only the timer steps the game over and over. */
final class CanvasRunner implements Runnable {
	private final RoadCanvas canvas;

	CanvasRunner(RoadCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.refresh();
	}
}
