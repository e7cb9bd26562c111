/*
 * Performs one HTTP GET on the thread that runs it, and the mode given to setup chooses how the
 * reply is kept. Mode -1 stores raw bytes, mode -2 sends a score query to a fixed script and
 * reports the outcome to the game, and any other mode keeps the body as text. The public done and
 * failed flags let other code poll the result, and setup must be called before run.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import snake.Snake;

public class HttpFetcher implements Runnable
{
  private Snake game;
        
  public String response;
  private byte[] responseBytes;
  private String query;
  public boolean failed;
  public boolean done;
  private byte mode;
    
  public void setup(String url, int res)
  {
    query  = url;
    response = null;
    failed = false;
    done   = false;
    mode   = (byte)res;
  }
  
  public void fetch()
  {
    HttpConnection c = null;
    InputStream      is = null;
    StringBuffer     b  = new StringBuffer();
    String           url;
    
    // Mode -2 carries only the query string, so the host and script path are added here.
    if (mode == -2)
      url = "http://highscores.example/skore.php?" + query;
    else
      url = query;
    try
    {
      c = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
      c.setRequestMethod(HttpConnection.GET);
      c.setRequestProperty("Content-Type", "x-www-form-urlencoded");
      is = c.openInputStream();
      // A non-200 status returns early, but the finally block still runs, so done is set and a
      // score upload still reports its result.
      if (c.getResponseCode() != HttpConnection.HTTP_OK)
      {
        failed = true;
        return;
      }
      else
      {
        int ch;
        if (mode == -1)
        {
          // The buffer doubles whenever full, so a 12000-byte body grows it from 5000 to 10000 to
          // 20000 before it is trimmed into responseBytes.
          int tempBufferSize = 5000;
          byte tempBuffer[] = new byte[tempBufferSize];
          int i, pos = 0;
          while ((i = is.read()) != -1)
          {
            if (pos == tempBuffer.length)
            {
              byte grown[] = new byte[tempBuffer.length * 2];
              System.arraycopy(tempBuffer, 0, grown, 0, pos);
              tempBuffer = grown;
            }
            tempBuffer[pos] = (byte)i; pos++;
          }

          responseBytes = new byte[pos];
          System.arraycopy(tempBuffer, 0, responseBytes, 0, pos);
        }
        else
        {
          // Each byte becomes one char, with no charset decoding.
          while ((ch = is.read()) != -1)
            b.append((char)ch);
          response = b.toString();
        }
      }
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
      failed = true;
    }
    finally
    {
      try
      {
        if (is != null)
          is.close();
        if (c != null)
          c.close();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      }
      // drop a trailing NUL character sent by the server
      if (response != null && response.length() > 0)
      {
        if (response.charAt(response.length() - 1) == '\0')
        {
          StringBuffer s = new StringBuffer(response);
          s.delete(s.length() - 1, s.length());
          response = s.toString();
        }
      }
      done = true;

      if (mode == -2)
      {
        // An empty reply or the text errorexist counts as success; a null response after a failed
        // request shows the failure message.
        if (response != null && (response.compareTo("") == 0 || response.compareTo("errorexist") == 0))
          game.showResult(true);
        else
          game.showResult(false);
      }
    }
  }
  
  public void run()
  {
    fetch();    
  }
  
  public HttpFetcher(Snake g)
  {
    game = g;
  }
}
