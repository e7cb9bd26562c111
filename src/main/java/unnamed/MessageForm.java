/*
 * Shows a titled text form with one OK command: showOn stores the display and callback, then makes
 * the form current and listens for its command. Pressing OK hands control to the callback's
 * onFinished.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageForm extends Form implements CommandListener, ResultCallback
{
  /**
   * One command shared by every form; commandAction matches it by identity.
   */
  private static final Command okCommand = new Command("", Command.OK, 0);
  private ResultCallback listener;
  private Display display;
    
  public MessageForm(String title, String message)
  {
    super(title);
    append(message);
    addCommand(okCommand);
  }
  
  public void showOn(Display d, ResultCallback l)
  {
    display  = d;
    listener = l;
    onFinished();
  }     
  
  public void onFinished()
  {
    display.setCurrent(this);
    setCommandListener(this);
  }
  
  public void commandAction(Command c, Displayable d)
  {
    if (c == okCommand)
      listener.onFinished();
  }  
}
