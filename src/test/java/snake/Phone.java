/*
 * Drives the game from tests through MicroEmulator's headless runner. start boots the emulator on
 * its first call, and every call waits for the main menu. The other helpers read the current
 * screen, select list items, go back and press soft keys. Each helper looks up the running MIDlet
 * afresh through MIDletBridge, so they keep working after the game is exited and started again.
 * Every wait polls its condition once a millisecond and fails the test after 20 seconds, so
 * callers follow a choose with a wait for the screen it should lead to.
 */
package snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the MIDlet in MicroEmulator without a display, once for each test JVM, and drives it as a
 * player would.
 */
class Phone
{
  /**
   * Static, so later tests reuse the emulator and MIDlet that the first call started.
   */
  private static boolean started;

  static Snake start()
  {
    if (!started)
    {
      started = true;
      // Set before Headless.main, so AWT is already headless when the emulator loads.
      System.setProperty("java.awt.headless", "true");
      // The last argument names the MIDlet class to run, and the device file supplies the soft
      // buttons that softKey looks up.
      Headless.main(new String[] {"--usesystemclassloader", "--device", "s55/device.xml", "snake.Snake"});
    }
    return atMenu();
  }

  static Snake snake()
  {
    // The cast throws while no Snake MIDlet is current, so waits that may run during a restart
    // test instanceof first.
    return (Snake) MIDletBridge.getCurrentMIDlet();
  }

  static Displayable current()
  {
    return snake().display.getCurrent();
  }

  static Snake atMenu()
  {
    // The MIDlet and its menuCanvas can be missing while the game starts up, so each one is
    // checked before the screen is compared.
    waitFor("the menu", () -> MIDletBridge.getCurrentMIDlet() instanceof Snake && snake().menuCanvas != null
        && current() == snake().menuCanvas.menuList);
    return snake();
  }

  static void waitFor(String what, BooleanSupplier done)
  {
    // The deadline is wall-clock time and is checked only between polls, so a condition that
    // blocks is never cut short.
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        fail("waited in vain for " + what);
      try
      {
        Thread.sleep(1);
      }
      catch (InterruptedException e)
      {
        // Interruption becomes an unchecked exception, so callers need no throws clause.
        throw new RuntimeException(e);
      }
    }
  }

  static List list(String title)
  {
    // The title is matched as well, because the menu is also a List and stays on screen until the
    // command takes effect.
    waitFor(title, () -> current() instanceof List && ((List) current()).getTitle().equals(title));
    return (List) current();
  }

  /** Opens a menu item's form, reads its text and leaves it with OK (F2). */
  static String form(String item)
  {
    choose(item);
    waitFor(item, () -> current() instanceof Form);
    Form form = (Form) current();
    assertEquals(item, form.getTitle());
    // This relies on the form's first item being a StringItem; any other item type fails the cast.
    String text = ((StringItem) form.get(0)).getText();
    softKey("SOFT2");
    atMenu();
    return text;
  }

  /** Selects an item of the list on screen, as the select key does. */
  static void choose(String item)
  {
    // Throws ClassCastException when the current screen is not a List.
    List list = (List) current();
    // When two items share the same text, the last match stays selected.
    for (int i = 0; i < list.size(); i++)
      if (list.getString(i).equals(item))
        list.setSelectedIndex(i, true);
    // Reading the selection back catches a missing item, because the selection then stays where it
    // was.
    if (!list.getString(list.getSelectedIndex()).equals(item))
      fail(item + " is not in " + list.getTitle());
    // Menu items are handled by menuCanvas and every other list by the MIDlet, so the select
    // command goes to whichever of the two owns this list.
    if (list == snake().menuCanvas.menuList)
      snake().menuCanvas.commandAction(List.SELECT_COMMAND, list);
    else
      snake().commandAction(List.SELECT_COMMAND, list);
  }

  static void back()
  {
    // This is a new Command object, not the screen's own, so the handler must match it by its type
    // or label rather than by identity.
    snake().commandAction(new Command("Back", Command.BACK, 1), current());
  }

  /** Presses the soft key SOFT1 (F1) or SOFT2 (F2). */
  static void softKey(String name)
  {
    J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    // A press and a release are sent to every soft button with that name.
    for (Object button : DeviceFactory.getDevice().getSoftButtons())
      if (((SoftButton) button).getName().equals(name))
      {
        input.buttonPressed((J2SEButton) button, '\0');
        input.buttonReleased((J2SEButton) button, '\0');
      }
  }
}
