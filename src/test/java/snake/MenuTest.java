/*
 * Checks the main menu of the running game: the items it starts with, the text of the Highscore,
 * Help and About forms, and that sound, vibration, level and a record set before Exit are still in
 * force after the emulator starts the game again. Every test reaches the menu through Phone, which
 * boots the emulator only once per JVM, so all tests in a run share one emulator.
 */
package snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class MenuTest
{
  @Test
  public void startShowsTheMenu()
  {
    // The order matters here, since each text is asserted at its index, while Phone.choose finds
    // items by text alone.
    List menu = Phone.start().menuCanvas.menuList;
    String[] items = {"New Game", "Highscore", "Level", "Options", "Help", "About", "Exit"};
    assertEquals(items.length, menu.size());
    for (int i = 0; i < items.length; i++)
      assertEquals(items[i], menu.getString(i));
  }

  @Test
  public void formsShowTheirTextAndOkReturnsToTheMenu()
  {
    Phone.start();
    // Each form call waits for the menu before it returns, which is what lets the next call choose
    // from the menu again.
    assertTrue(Phone.form("Highscore").endsWith(" point(s)"));
    assertTrue(Phone.form("Help").startsWith("Use the 2,4,6,8 keys"));
    assertTrue(Phone.form("About").startsWith("freeSnake 2\nVersion: 2.1.1"));
  }

  @Test
  public void exitKeepsTheSettingsForTheNextStart()
  {
    Snake snake = Phone.start();
    Phone.choose("Options");
    List options = Phone.list("Options");
    // Index 0 checked and index 1 unchecked are read back after the restart as audio on and
    // vibration off.
    options.setSelectedIndex(0, true);
    options.setSelectedIndex(1, false);
    Phone.back();
    Phone.atMenu();
    Phone.choose("Level");
    Phone.list("Select Level");
    Phone.choose("Expert");
    Phone.atMenu();
    // The record is set directly rather than by play, so the Highscore form after the restart must
    // read exactly 70 point(s).
    snake.updateRecord(70);

    Phone.choose("Exit");
    // Exit ends this MIDlet instance, and initMIDlet(true) then starts a new one, so whatever the
    // new instance shows must have outlived the first.
    Phone.waitFor("the exit", () -> MIDletBridge.getCurrentMIDlet() != snake);
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    // while the splash shows, painting the screen shows its blue ground
    Phone.waitFor("the splash", () -> MIDletBridge.getCurrentMIDlet() instanceof Snake && Phone.snake() != snake
        && Phone.snake().menuCanvas != null && Phone.current() == Phone.snake().menuCanvas
        && Phone.snake().menuCanvas.splashStage == 2);
    // Only the top-left pixel is read, so a 10 by 10 image is enough, and the alpha byte is masked
    // off before the colour is compared.
    Image screen = Image.createImage(10, 10);
    Phone.snake().menuCanvas.paint(screen.getGraphics());
    int[] corner = new int[1];
    screen.getRGB(corner, 0, 1, 0, 0, 1, 1);
    assertEquals(0x0080C0, corner[0] & 0xFFFFFF);
    Snake next = Phone.atMenu();
    assertTrue(next != snake);
    assertTrue(next.isAudioOn());
    assertFalse(next.isVibraOn());
    // Choosing Expert reads back as a speed of 50.
    assertEquals(50, next.getSpeed());
    assertEquals("70 point(s)", Phone.form("Highscore"));
  }
}
