/*
 * Tests the snake's movement rules directly on a board, with no round running. It covers wrapping
 * at every edge, walls and the snake's own body ending a move, food not ending it, and the flash
 * timer reversing the arrow keys. Positions are in pixels: 6 per cell from an origin of 5 across
 * and 8 down. The board cell for a position is column (x-5)/6 and row (y-8)/6+1.
 */
package snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import unnamed.Board;
import unnamed.BotSnake;
import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.Segment;
import unnamed.SnakeHead;

public class RulesTest
{
  /**
   * One state is shared by every snake built within a test.
   */
  private GameState state = new GameState();
  private Board board;

  @Before
  public void device()
  {
    // images, and so the board, need MicroEmulator's device
    Phone.start();
    // Each test gets a new board, so cells set in one test cannot block another.
    board = new Board();
  }

  /** Joins head, body and tail as GameScreen.startGame does, heading right. */
  private SnakeHead snake(int x, int y, int extraSegments)
  {
    SnakeHead head = new SnakeHead(state, board);
    BotSnake tail = new BotSnake(state, board);
    Segment seg = new Segment(state, board);
    // The head starts at (x, y), its segment one cell to the left and the tail two, all with
    // heading 0, which is right.
    head.setNext(seg);
    head.place(x, y, 0);
    tail.setTarget(seg);
    seg.setNext(tail);
    seg.place(x - 6, y, 0);
    tail.place(x - 12, y, 0);
    for (int i = 0; i < extraSegments; i++)
      new Segment(state, board).attachAfter(tail);
    return head;
  }

  @Test
  public void theHeadWrapsAtEveryEdgeAndTheTailFollows()
  {
    // This is column 14. tryMove(-1) keeps the current heading, so the head goes off the right
    // edge to x=5.
    SnakeHead head = snake(5 + 14 * 6, 8, 0);
    assertTrue(head.tryMove(-1));
    assertEquals(5, head.getX());
    assertTrue(head.tryMove(3));
    // Heading 3 from the top row (y=8) wraps to the bottom row at 8+11*6.
    assertEquals(8 + 11 * 6, head.getY());
    assertTrue(head.tryMove(1));
    assertEquals(5 + 14 * 6, head.getX());
    // the tail went through the right edge too, and freed the cell it left
    Segment tail = head.getTail().getTail();
    assertEquals(5, tail.getX());
    assertEquals(0, board.getCell(14, 1));
    assertTrue(head.tryMove(2));
    assertEquals(8, head.getY());
  }

  @Test
  public void wallsAndTheBodyEndTheMoveButFoodDoesNot()
  {
    SnakeHead head = snake(47, 44, 0);
    // The head is at column 7, row 7. A 3 in the next cell is eaten without ending the move; a 2
    // in the cell after that is a wall.
    board.setCell(8, 7, 3);
    assertTrue(head.tryMove(-1));
    board.setCell(9, 7, 2);
    assertFalse(head.tryMove(-1));

    // With three extra segments the body is long enough to meet: right, then down, then left, and
    // turning up lands on a cell the body still holds.
    head = snake(47, 8 + 9 * 6, 3);
    for (int i = 0; i < 4; i++)
      assertTrue(head.tryMove(-1));
    assertTrue(head.tryMove(2));
    assertTrue(head.tryMove(1));
    assertFalse(head.tryMove(3));
  }

  @Test
  public void theFlashTimerReversesTheArrowKeys()
  {
    GameScreen game = Phone.snake().gameCanvas;
    int[] keys = {Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN};
    // Directions are 0 right, 1 left, 2 down and 3 up; with the timer running, each arrow gives
    // the opposite direction.
    int[] normal = {3, 1, 0, 2};
    int[] reversed = {2, 0, 1, 3};
    for (int i = 0; i < keys.length; i++)
    {
      game.flashTimer = 0;
      game.keyPressed(game.getKeyCode(keys[i]));
      assertEquals(normal[i], game.direction);
      game.flashTimer = 25;
      game.keyPressed(game.getKeyCode(keys[i]));
      assertEquals(reversed[i], game.direction);
    }
  }
}
