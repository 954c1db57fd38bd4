/** Repaints the main menu once, off the key thread, and ends. */
final class AnimationLoop implements Runnable {
	private final MainCanvas canvas;

	AnimationLoop(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.refresh();
	}
}
