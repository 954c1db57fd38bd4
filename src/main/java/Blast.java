/** One explosion: where it stands and which of its six frames is showing. */
final class Blast {
	int x;
	int y;
	RoadCanvas canvas;
	int frame = 0;

	Blast(int x, int y, RoadCanvas canvas) {
		this.x = x;
		this.y = y;
		this.canvas = canvas;
	}
}
