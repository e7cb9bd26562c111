/*
 * Checks the name box that a finished round shows and the upload of the round's score. An
 * in-process HighscoreServer runs on a free port that the game reaches as its HTTP proxy. upload
 * types a name, presses OK and returns the text of the Upload form. Tests compare that text with
 * the game's own strings for success and failure. The server keeps its scores for the whole class,
 * which the repeated upload in aNameUploadsTheHighScore relies on.
 */
package snake;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import highscore.HighscoreServer;
import unnamed.LevelScreen;

public class UploadTest
{
  private static HttpServer server;

  @BeforeClass
  public static void serverAndProxy() throws Exception
  {
    // Port 0 lets the system pick a free port, which is read back from the server's address.
    server = HighscoreServer.start(0);
    // The game's HTTP requests follow these proxy properties, so they reach this local server.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
  }

  @AfterClass
  public static void stop()
  {
    // stop(0) closes the server at once, without waiting for exchanges in progress.
    server.stop(0);
  }

  /** Types the name into the name box that ends a good round, and presses OK. */
  private String upload(String name)
  {
    Snake snake = Phone.start();
    snake.showLevel(2);
    Phone.waitFor("the name box", () -> Phone.current() instanceof LevelScreen);
    LevelScreen box = (LevelScreen) Phone.current();
    // The name is set straight into the box, and OK goes to the box's own command handler.
    box.setString(name);
    box.commandAction(new Command("OK", Command.OK, 1), box);
    Phone.waitFor("the upload", () -> Phone.current() instanceof Form);
    Form result = (Form) Phone.current();
    assertEquals("Upload", result.getTitle());
    String text = ((StringItem) result.get(0)).getText();
    // OK closes the result form; the test returns without waiting for the menu.
    Phone.softKey("SOFT2");
    return text;
  }

  @Test
  public void aNameUploadsTheHighScore()
  {
    // String 21 is the text the Upload form shows on success.
    String uploaded = Phone.start().strings.get(21);
    assertEquals(uploaded, upload("ANNA"));
    // the server answers errorexist to the same score, which the game takes as done
    assertEquals(uploaded, upload("ANNA"));
  }

  @Test
  public void backLeavesTheNameBoxWithoutUploading()
  {
    Phone.start().showLevel(0);
    Phone.waitFor("the name box", () -> Phone.current() instanceof LevelScreen);
    LevelScreen box = (LevelScreen) Phone.current();
    box.commandAction(new Command("Back", Command.BACK, 2), box);
    Phone.atMenu();
  }

  @Test
  public void anEmptyNameOrAnUnreachableServerGetsTheErrorText() throws Exception
  {
    // String 22 is shown both for a rejected name and for a failed connection.
    String error = Phone.start().strings.get(22);
    assertEquals(error, upload(""));
    // Binding and then closing a socket yields a port that refuses connections.
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
    try
    {
      assertEquals(error, upload("ANNA"));
    }
    finally
    {
      // Restored in finally, so later uploads reach the server even when the assertion fails.
      System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
    }
  }
}
