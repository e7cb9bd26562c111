/*
 * Holds a 15-by-13 grid of integer cell codes, all set to 0 at construction. Segments write 1 into
 * cells they occupy, and the head reads these codes to detect collisions.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Board {
	public int[][] cells; // board size
	private Image backImage = null;
	private Image cellImage = Image.createImage(6, 6); // cell size
	private boolean ready = false;

	public Board() {
		cells = new int[15][13]; // board size
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 13; y++) {
				cells[x][y] = 0;
			}
		}
	}

	public void setCell(int x, int y, int value) {
		cells[x][y] = value;
	}

	public int getCell(int x, int y) {
		return cells[x][y];
	}
}
