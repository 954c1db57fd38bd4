/**
 * One explosion: where it stands and which of its six frames is showing. The game passes itself
 * in; the frames are drawn by RoadCanvas, so the blast keeps no reference to it.
 */
final class Blast {
	int x;
	int y;
	int frame = 0;

	Blast(int x, int y, RoadCanvas canvas) {
		this.x = x;
		this.y = y;
	}
}
