package highscore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's high-score server, which can't be had: it serves /skore.php on
 * 127.0.0.1, keeps the best score for each name and level in memory and prints each entry it
 * accepts. Start it with the port as its only argument.
 */
public class HighscoreServer implements HttpHandler
{
  private static final String[] FIELDS = {"rekord", "jmeno", "game", "key", "znacka", "model", "level"};

  private final Map<String, Integer> best = new HashMap<String, Integer>();

  public static HttpServer start(int port) throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/skore.php", new HighscoreServer());
    server.start();
    System.out.println("High-score server on 127.0.0.1:" + server.getAddress().getPort());
    return server;
  }

  public static void main(String[] args) throws IOException
  {
    start(Integer.parseInt(args[0]));
  }

  public void handle(HttpExchange exchange) throws IOException
  {
    byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  /**
   * An empty answer for a new or better score, errorexist when the name already holds that score
   * or a higher one on that level, and an error text for a bad request.
   */
  synchronized String answer(String query) throws IOException
  {
    Map<String, String> fields = new HashMap<String, String>();
    if (query != null)
      for (String pair : query.split("&"))
      {
        int eq = pair.indexOf('=');
        if (eq > 0)
          fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    for (String name : FIELDS)
      if (fields.get(name) == null || fields.get(name).isEmpty())
        return "error: no " + name;
    int score, level;
    try
    {
      score = Integer.parseInt(fields.get("rekord"));
      level = Integer.parseInt(fields.get("level"));
    }
    catch (NumberFormatException e)
    {
      return "error: rekord and level must be numbers";
    }
    String key = fields.get("key");
    boolean keyOK = key.length() == 32;
    for (int i = 1; keyOK && i < 32; i += 2)
      keyOK = key.charAt(i) >= 'A' && key.charAt(i) <= 'P';
    if (!keyOK)
      return "error: bad key";
    String entry = fields.get("jmeno") + " on level " + level;
    Integer old = best.get(entry);
    if (old != null && old.intValue() >= score)
      return "errorexist";
    best.put(entry, Integer.valueOf(score));
    System.out.println("High score: " + entry + ": " + score + " (" + fields.get("game") + ", "
        + fields.get("znacka") + " " + fields.get("model") + ")");
    return "";
  }
}
