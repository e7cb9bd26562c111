package com.siemens.mp.media;

import javax.sound.midi.Sequence;

/**
 * Stand-in for the phone's sound player; the speaker is a device, so start() prints the sound's
 * length and loop count instead of playing it.
 */
public class Player
{
  private Sequence sequence;
  private int loopCount = 1;

  Player(Sequence sequence)
  {
    this.sequence = sequence;
  }

  public void setLoopCount(int count)
  {
    loopCount = count;
  }

  public void start() throws MediaException
  {
    System.out.println("Player: " + sequence.getMicrosecondLength() + " us of MIDI, loop count " + loopCount);
  }
}
