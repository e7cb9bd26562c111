package com.siemens.mp.media;

/**
 * Stand-in for the Siemens device API's media error: the data can't be played.
 */
public class MediaException extends Exception
{
  public MediaException(String reason)
  {
    super(reason);
  }
}
