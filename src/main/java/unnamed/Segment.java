package unnamed;

/**
 * Helper class for moving snake
 */
public class Segment {
	public int pixelX = -1, pixelY = -1, cellX = -1, cellY = -1;
	public int direction;
	public GameState game;
	public Segment next;
	public Board grid;

	public Segment(GameState gameState, Board boardState) {
		game = gameState;
		grid = boardState;
	}

	/**
	 * Each segment hands its previous position and direction down the chain before taking the new
	 * ones, so the body follows one step behind.
	 */
	public void moveTo(int x, int y, int dir) {
		int oldX = pixelX, oldY = pixelY;
		pixelX = x;
		pixelY = y;
		// A null next throws here; every chain must end in a moveTo that does not pass on.
		next.moveTo(oldX, oldY, direction);
		direction = dir;
		updateCell();
	}

	/**
	 * Sets the position and direction and marks the cell, passing nothing down the chain.
	 */
	public void place(int x, int y, int dir) {
		pixelX = x;
		pixelY = y;
		direction = dir;
		updateCell();
	}

	public void updateCell() {
		// Cells are 6 pixels square, so pixel 23 lands in cell 3.
		cellX = pixelX / 6;
		cellY = pixelY / 6;
		grid.setCell(cellX, cellY, 1);
	}

	public int getX() {
		return pixelX;
	}

	public int getY() {
		return pixelY;
	}

	public int getFrame() {
		return direction;
	}

	public void setNext(Segment seg) {
		next = seg;
	}

	public Segment getTail() {
		return next;
	}

	/**
	 * Inserts this segment between the tail tip's current target and the tail tip, then makes it
	 * the new target.
	 */
	public void attachAfter(BotSnake tailTip) {
		pixelX = tailTip.getX();
		pixelY = tailTip.getY();
		direction = tailTip.getTarget().getFrame();
		tailTip.getTarget().setNext(this);
		next = tailTip;
		tailTip.setTarget(this);
	}
}
