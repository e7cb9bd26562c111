/*
 * Plays rounds through the emulated phone and checks them through the game screen's fields. It
 * covers the maze choice, steering and wrapping at the edge, food and the bonus fruit, the
 * obstacle and the walls, pausing, leaving and resuming, restarting, and the tick each level sets.
 * Moves happen on the game's own thread, so tests wait for a change in the head's position or in a
 * flag rather than stepping the game. Before each test, standard output is captured so the
 * vibrator and sound player lines can be searched. After each test the round is resumed if paused
 * and then left, so the next test starts at the menu.
 */
package snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.siemens.mp.media.Player;

import unnamed.Food;
import unnamed.GameScreen;
import unnamed.Segment;
import unnamed.SnakeHead;

public class RoundTest
{
  private Snake midlet;
  private GameScreen game;
  /**
   * System.out writes here while a test runs, and tests search it for the vibrator's and the
   * player's lines.
   */
  private ByteArrayOutputStream printed = new ByteArrayOutputStream();
  private PrintStream out = System.out;

  @Before
  public void atMenu()
  {
    midlet = Phone.start();
    // Autoflush puts each println into printed at once, so a check made right after an event sees
    // it.
    System.setOut(new PrintStream(printed, true));
  }

  @After
  public void leaveRound()
  {
    System.setOut(out);
    // 0 toggles the pause, so a paused round is resumed first and then left with -12, after which
    // the menu must come back.
    if (Phone.current() == game && game.paused)
      game.keyPressed(Canvas.KEY_NUM0);
    if (Phone.current() == game)
      game.keyPressed(-12);
    Phone.atMenu();
  }

  private void newGame(String maze)
  {
    Phone.choose("New Game");
    Phone.list("Select Maze");
    Phone.choose(maze);
    game = midlet.gameCanvas;
    // gameThread is checked as well, so a test waits for moves only once the thread that makes
    // them exists.
    Phone.waitFor("the round", () -> Phone.current() == game && game.running && game.gameThread != null);
  }

  private void press(int gameAction)
  {
    // Key codes come from getKeyCode for the game action, so the same press works whichever key
    // the device maps to it.
    game.keyPressed(game.getKeyCode(gameAction));
    game.keyReleased(game.getKeyCode(gameAction));
  }

  private void ticks(int count)
  {
    for (int i = 0; i < count; i++)
    {
      // Each tick is one change of the head's position; a head that stops moving fails the wait
      // after 20 seconds.
      int x = game.snake.getX(), y = game.snake.getY();
      Phone.waitFor("a move", () -> game.snake.getX() != x || game.snake.getY() != y);
    }
  }

  /** Steers the head onto the food as a player watching the screen would, until done. */
  private void steer(Food food, BooleanSupplier done)
  {
    // Keys are pressed inside the poll, so the head is turned again each millisecond until done
    // holds. Frames 0 and 1 are the sideways headings and 2 and 3 the up and down ones. For
    // example, a head moving right on frame 0 with the food further right gets no key until its
    // column matches; then DOWN or UP is pressed. A head moving on frame 2 in the wrong column is
    // turned RIGHT or LEFT instead.
    Phone.waitFor("the head on the food", () -> {
      SnakeHead head = game.snake;
      if (head.getX() != food.getX() && head.getFrame() > 1)
        press(food.getX() > head.getX() ? Canvas.RIGHT : Canvas.LEFT);
      else if (head.getX() == food.getX() && head.getY() != food.getY() && head.getFrame() < 2)
        press(food.getY() > head.getY() ? Canvas.DOWN : Canvas.UP);
      return done.getAsBoolean();
    });
  }

  private int segments()
  {
    int count = 0;
    // Counts the segments reached from getTail by following next.
    for (Segment seg = game.snake.getTail(); seg != null; seg = seg.next)
      count++;
    return count;
  }

  @Test
  public void aMazeChoiceStartsTheRoundOnIt()
  {
    Phone.choose("New Game");
    List mazes = Phone.list("Select Maze");
    assertEquals(5, mazes.size());
    assertEquals("Level 5", mazes.getString(4));
    Phone.choose("Level 4");
    game = midlet.gameCanvas;
    Phone.waitFor("the round", () -> Phone.current() == game && game.running);
    // Level 4 is the fourth maze, so the round's zero-based level is 3 and its map is
    // levelMaps[3].
    assertEquals(3, game.level);
    int[][] maze = midlet.state.levelMaps[3];
    int walls = 0;
    for (int row = 0; row < maze.length; row++)
      for (int col = 0; col < maze[row].length; col++)
        if (maze[row][col] == 2)
        {
          walls++;
          // A wall is stored as 2. Maze rows land one row lower on the board, and getCell takes
          // the column first, then the row.
          assertEquals(2, game.board.getCell(col, row + 1));
        }
    assertTrue(walls > 0);
  }

  @Test
  public void keysSteerAndTheSnakeWrapsAtTheEdge()
  {
    newGame("Level 1");
    // heading right from column 7: the head and then the tail wrap to the left edge
    Phone.waitFor("the tail to follow the head through the edge",
        () -> game.tailTip.getX() == 5 && game.snake.getX() == 5 + 2 * 6);

    // The tick shortens while DOWN is held and returns to baseDelay as soon as the key is
    // released.
    game.keyPressed(game.getKeyCode(Canvas.DOWN));
    Phone.waitFor("the speed-up", () -> game.delay < game.baseDelay);
    game.keyReleased(game.getKeyCode(Canvas.DOWN));
    assertEquals(game.baseDelay, game.delay);
    Phone.waitFor("a turn down", () -> game.snake.getFrame() == 2);

    // UP while heading down is a reversal and is ignored, so the head still faces down two ticks
    // later.
    press(Canvas.UP);
    ticks(2);
    assertEquals(2, game.snake.getFrame());

    game.keyPressed(Canvas.KEY_NUM3);
    Phone.waitFor("3 to turn right", () -> game.snake.getFrame() == 0);
    game.keyPressed(Canvas.KEY_NUM7);
    Phone.waitFor("7 to turn down", () -> game.snake.getFrame() == 2);
    game.keyPressed(Canvas.KEY_NUM4);
    Phone.waitFor("4 to turn left", () -> game.snake.getFrame() == 1);
  }

  @Test
  public void foodGrowsTheSnakeAndScores()
  {
    newGame("Level 1");
    int before = segments();
    steer(game.food, () -> game.snake.getScore() == 1);
    // Pausing freezes the snake, so the checks after the sleep see one steady state.
    game.keyPressed(Canvas.KEY_NUM0);
    sleep(200);
    assertEquals(1, game.snake.getLength());
    assertEquals(before + 1, segments());
    // The walk starts at the head, so the new food must lie off every segment, head included.
    for (Segment seg = game.snake; seg != null; seg = seg.next)
      assertFalse(seg.getX() == game.food.getX() && seg.getY() == game.food.getY());
    assertTrue(printed.toString().contains("Vibrator: 70 ms"));
  }

  @Test
  public void aLongSnakeMeetsTheBonusFruitAndTheObstacle()
  {
    newGame("Level 1");
    for (int i = 0; i < 15; i++)
      game.snake.addLength();
    // A one-element array lets the lambda keep the previous score between polls.
    int[] score = {game.snake.getScore()};
    int before = segments();
    // the fruit is the one thing worth 2 in a single move
    steer(game.fruit, () -> {
      int now = game.snake.getScore();
      boolean fruit = now - score[0] == 2;
      score[0] = now;
      return fruit;
    });
    assertTrue(segments() > before);

    // The loop stops once getLength passes 19, so the length is at least 20, whatever the fruit
    // added.
    while (game.snake.getLength() <= 19)
      game.snake.addLength();
    // A flash timer above zero marks the hit; the same timer reverses the arrow keys, as RulesTest
    // checks.
    steer(game.obstacle, () -> game.flashTimer > 0);
    // the pause lets the tick that hit the obstacle finish taking it away
    game.keyPressed(Canvas.KEY_NUM0);
    sleep(200);
    assertFalse(game.obstacle.isOn());
  }

  @Test
  public void hittingAWallEndsTheRound()
  {
    Phone.choose("Options");
    List options = Phone.list("Options");
    // Both options are turned on, so the death should vibrate and play its sound, which the
    // printed lines confirm.
    options.setSelectedIndex(0, true);
    options.setSelectedIndex(1, true);
    Phone.back();
    Phone.atMenu();
    newGame("Level 2");
    // Adds 3 points; the record read back at the end is 30 point(s).
    game.snake.addScore(3);
    // a wall runs across row 3, above the start
    press(Canvas.UP);
    Phone.waitFor("the death animation to end", () -> !game.running);
    assertFalse(game.alive);
    assertFalse(game.tailPending);
    assertTrue(printed.toString().contains("Vibrator: 120 ms"));
    assertTrue(printed.toString().contains("Player: "));

    // a death sound that failed to load is left out, and the next death still ends its round
    Player sound = game.deathSound;
    // A null sound is put back below, so later rounds on this screen have it again.
    game.deathSound = null;
    // -11 starts the round again on the same maze, as sendKeyRestartsOnTheSameMaze checks.
    game.keyPressed(-11);
    press(Canvas.UP);
    Phone.waitFor("the silent death animation to end", () -> !game.alive && !game.running);
    game.deathSound = sound;
    // -12 leaves the finished round for the menu.
    game.keyPressed(-12);
    Phone.atMenu();
    assertEquals("30 point(s)", Phone.form("Highscore"));
  }

  @Test
  public void zeroPausesAndResumes()
  {
    newGame("Level 1");
    game.keyPressed(Canvas.KEY_NUM0);
    assertTrue(game.paused);
    int x = game.snake.getX();
    sleep(300);
    assertEquals(x, game.snake.getX());
    game.keyPressed(Canvas.KEY_NUM0);
    assertFalse(game.paused);
    // One more move shows that the round runs again.
    ticks(1);
  }

  @Test
  public void endKeyLeavesForTheMenuAndContinueResumes()
  {
    newGame("Level 1");
    SnakeHead head = game.snake;
    // -12 leaves without ending the round: the menu's first item becomes Continue, and the same
    // head moves again afterwards.
    game.keyPressed(-12);
    Phone.atMenu();
    assertEquals("Continue", midlet.menuCanvas.menuList.getString(0));
    int x = head.getX();
    sleep(300);
    assertEquals(x, head.getX());
    Phone.choose("Continue");
    Phone.waitFor("the round", () -> Phone.current() == game);
    assertSame(head, game.snake);
    ticks(1);
  }

  @Test
  public void sendKeyRestartsOnTheSameMaze()
  {
    newGame("Level 2");
    press(Canvas.UP);
    Phone.waitFor("the death", () -> !game.running);
    SnakeHead dead = game.snake;
    game.keyPressed(-11);
    // A restart builds a new head rather than reviving the dead one.
    assertNotSame(dead, game.snake);
    assertTrue(game.alive);
    // The level is zero-based, so Level 2 is 1.
    assertEquals(1, game.level);
    ticks(1);
  }

  @Test
  public void theLevelSetsTheTickOfTheNextRound()
  {
    Phone.choose("Level");
    List levels = Phone.list("Select Level");
    assertEquals("Baby", levels.getString(3));
    Phone.choose("Beginner");
    Phone.atMenu();
    Phone.choose("Level");
    // Index 2 is Beginner, so the list opens on the level chosen last.
    assertEquals(2, Phone.list("Select Level").getSelectedIndex());
    Phone.back();
    Phone.atMenu();
    newGame("Level 1");
    // The base tick for Beginner is 150 less 40.
    assertEquals(150 - 40, game.baseDelay);
  }

  private static void sleep(int millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException e)
    {
      // Interruption becomes unchecked, as in Phone.waitFor.
      throw new RuntimeException(e);
    }
  }
}
