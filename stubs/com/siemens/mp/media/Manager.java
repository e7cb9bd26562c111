package com.siemens.mp.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

/**
 * Stand-in for the Siemens device API's media manager: it reads MIDI data with javax.sound.midi
 * and hands it to a Player that stands in for the phone's speaker.
 */
public class Manager
{
  public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException
  {
    if (stream == null)
      throw new IOException("no sound data");
    try
    {
      return new Player(MidiSystem.getSequence(new BufferedInputStream(stream)));
    }
    catch (InvalidMidiDataException e)
    {
      throw new MediaException(type + ": " + e.getMessage());
    }
  }
}
