/*
 * Flips an on flag once every period calls to tick and returns true only on the call that flips
 * it; counter starting at 1 makes the first tick switch on at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BlinkTimer extends Food
{
  public int period;
  public int counter;
  public boolean on;
    
  public BlinkTimer(GameState state)
  {
    super(state);
    period  = 30;
    counter = 1;
    on      = false;
  }
  
  public boolean isOn()
  {
    return on;
  }
  
  public boolean tick(Graphics g)
  {
    counter--;
    if (counter == 0)
    {
      counter = period;
      on      = !on;
      return true;
    }
    else
      return false;
  }
  
  public void reset()
  {
    counter = period;
    on      = false;
  }
}
