package com.siemens.mp.color_game;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Siemens device API's game canvas, which no registry serves. It is a plain
 * Canvas, so key events reach keyPressed and keyReleased as they did on the phone. It takes the
 * whole screen, as the game draws from the top row down, so what the game thread draws with the
 * Graphics kept from paint lands where paint put it.
 */
public abstract class GameCanvas extends Canvas
{
  protected GameCanvas(boolean suppressKeyEvents)
  {
    setFullScreenMode(true);
  }

  /**
   * On the phone the 2, 4, 6 and 8 keys are also the UP, LEFT, RIGHT and DOWN game actions.
   */
  public int getGameAction(int keyCode)
  {
    switch (keyCode)
    {
      case KEY_NUM2: return UP;
      case KEY_NUM4: return LEFT;
      case KEY_NUM6: return RIGHT;
      case KEY_NUM8: return DOWN;
    }
    return super.getGameAction(keyCode);
  }
}
