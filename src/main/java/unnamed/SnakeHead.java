/*
 * Drives the snake's head. Each tryMove call picks a heading and tells the following segment which
 * body frame to take at the head's old position. It then steps 6 pixels, wraps at the field edges
 * and reports whether the new cell was deadly. The class also keeps separate tallies of eaten
 * items and score.
 */
package unnamed;

public class SnakeHead extends Segment {
	private int heading;
	private int eatCount = 0;
	private int score = 0;

	public SnakeHead(GameState gameState, Board boardState) {
		super(gameState, boardState);
		eatCount = 0;
		score = 0;
	}

	public void addLength() {
		eatCount++;
	}

	public void addScore(int n) {
		score = score + n;
	}

	public int getScore() {
		return score;
	}

	public int getLength() {
		return eatCount;
	}

	/**
	 * Overrides place so the head keeps its frame in heading, which is the value getFrame returns.
	 */
	public void place(int x, int y, int dir) {
		pixelX = x;
		pixelY = y;
		heading = dir;
		updateCell();
	}

	public int getFrame() {
		return heading;
	}

	// directions: 0 and 1 move along x, 2 and 3 along y
	public boolean tryMove(int dir) {
		boolean alive = true;
		boolean sameAxis = false;

		// A request along the current axis, including a reversal, counts as no turn, so the head
		// never reverses into its own body.
		if ((heading == 0 || heading == 1)
				&& (dir == 0 || dir == 1)) {
			sameAxis = true;
		}

		if ((heading == 2 || heading == 3)
				&& (dir == 2 || dir == 3)) {
			sameAxis = true;
		}

		// A turn passes a corner frame from 2 to 5, chosen by the old heading and the new
		// direction. For example, heading 1 turning to 3 passes 3+2=5. A dir of -1, or one on the
		// same axis, goes to the forward branch instead.
		if (dir > -1 && !sameAxis) {
			if (heading == 0) {
				next.moveTo(pixelX, pixelY, dir);
			}
			if (heading == 1) {
				next.moveTo(pixelX, pixelY, dir + 2);
			}
			if (heading == 2) {
				if (dir == 0) {
					next.moveTo(pixelX, pixelY, 5);
				} else if (dir == 1) {
					next.moveTo(pixelX, pixelY, 3);
				}
			}
			if (heading == 3) {
				if (dir == 0) {
					next.moveTo(pixelX, pixelY, 4);
				} else if (dir == 1) {
					next.moveTo(pixelX, pixelY, 2);
				}
			}
			heading = dir;
		} else { // forward
			// Straight frames are 0 on the x axis and 1 on the y axis.
			if (heading < 2) {
				next.moveTo(pixelX, pixelY, 0);
			} else {
				next.moveTo(pixelX, pixelY, 1);
			}
		}

		// move
		switch (heading) {
		case 0:
			pixelX += 6;
			break;
		case 1:
			pixelX -= 6;
			break;
		case 2:
			pixelY += 6;
			break;
		case 3:
			pixelY -= 6;
			break;
		}

		// fix coordinates
		if (pixelX >= 5 + 15 * 6) {
			// x runs from 5 to 89, so stepping right from 89 gives 95, which wraps to 5.
			pixelX = 5;
		} else if (pixelX < 5) {
			pixelX = 5 + (15 - 1) * 6;
		}
		// y wraps from 80 or more back to 8, and from 6 or below to 74.
		if (pixelY >= 8 + (13 - 1) * 6) {
			pixelY = 8;
		} else if (pixelY <= 6) {
			pixelY = 8 + (13 - 2) * 6;
		}

		// check for collision or eating
		if (grid.getCell(pixelX / 6, pixelY / 6) > 0
				&& grid.getCell(pixelX / 6, pixelY / 6) < 3) {
			// cells valued 1 or 2 end the move
			alive = false;
		}

		// The cell is marked only after the check; marked first, the head would always read its
		// own 1 and die.
		updateCell();
		return alive;
	}

}
