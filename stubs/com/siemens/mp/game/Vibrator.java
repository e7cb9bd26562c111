package com.siemens.mp.game;

/**
 * Stand-in for the phone's vibrator, a device: it prints how long it would vibrate.
 */
public class Vibrator
{
  public void triggerVibrator(int duration)
  {
    System.out.println("Vibrator: " + duration + " ms");
  }
}
