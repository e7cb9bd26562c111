/*
 * The MIDlet that ties the snake game together: startApp obtains the display, builds the menu
 * screen, restores saved settings and shows the menu, and the other screens return to it through
 * showMenu or onFinished. Menu choices arrive in commandAction, which tells the shared menuList
 * apart by its title or first entry and then changes speed, level or sound flags, or starts a
 * game. Settings and the high score are written back in destroyApp, and a score can be posted over
 * HTTP on a background thread whose outcome comes back through showResult.
 */
package snake;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.HttpFetcher;
import unnamed.LevelScreen;
import unnamed.MenuScreen;
import unnamed.MessageForm;
import unnamed.ResultCallback;
import unnamed.StringResources;

public class Snake extends MIDlet implements ResultCallback, CommandListener
{
  public Display display;
  public GameState state;
  public StringResources strings;
  private boolean inGame;
  /**
   * Raised only through updateRecord, apart from being restored by loadRecord.
   */
  private int     highScore;  
  /**
   * Kept as 50 * (difficulty index + 1), so Expert gives 50 and Baby 200; the default 100 matches
   * Advanced.
   */
  private int     speed;
  /**
   * Zero-based index into levelNames; also copied into gameCanvas.level when a level is picked.
   */
  private int     levelIndex;  
  private boolean vibraOn;
  private boolean audioOn;

  public static String recordStoreName = "";
  public static RecordStore recordStore = null;
  public static byte[] recordData;
  
  public GameScreen gameCanvas;
  public MenuScreen menuCanvas;

  /**
   * One List reused for the difficulty, level and options menus; commandAction works out which one
   * is showing from its title or first entry.
   */
  private List menuList;

  private static final String[] difficultyNames = {"Expert", "Advanced", "Beginner", "Baby"};
  private static final String[] levelNames      = {"Level 1", "Level 2", "Level 3", "Level 4",
                                                   "Level 5"};
  private static final String[] optionNames     = {"Audio", "Vibra"};

  public static Random random = new Random();
  /**
   * Set when the difficulty or level list is shown and cleared by the first command it handles, so
   * later commands on that list do nothing until a list is shown again.
   */
  public boolean listActive;

  public Snake()
  {
    state = new GameState();
    strings     = new StringResources();
    inGame      = false;
    highScore   = 0;
    speed       = 100;
    levelIndex  = 0;
    vibraOn     = true;
    audioOn     = false;
    // Built here so that initGame can load its assets during startApp.
    gameCanvas = new GameScreen(this, state);
    listActive  = false;
  }
  
  public void destroyApp(boolean unconditional)
  {
    // Saving comes before notifyDestroyed, so settings and the high score are stored on every exit
    // through this method.
    display.setCurrent(null);
    saveRecord();
    notifyDestroyed();
  }
  
  public void pauseApp()
  {
  }
  
  public void setInGame(boolean inScreen)
  {
    inGame = inScreen;
  }
  
  public void updateRecord(int score)
  {
    if (score > highScore)
      highScore = score;
  }

  public int nextRandom()
  {
    return Math.abs(random.nextInt());
  }
  
  public void submitScore(String name, int level)
  {
    String url, hash = "";
    char hashChars[] = new char[32];
    // the upload key; characters from ' ' to '/' keep the masked ones within 'a'..'p'
    char keyChars[] = {'#', '+', '%', '!', '/', '&', '(', ',', '$', '*', '.', ')', '-', '&', '+', '#'};
    int hexRand;
        
    // each key character is masked with a random nibble, which follows it
    for (int i = 0; i < 16; i++)
    {
      // A value from 0 to 15; adding 65 turns it into a letter from 'A' to 'P', for example nibble
      // 3 gives 'D'.
      hexRand          = Math.abs(nextRandom() % 16);
      hashChars[i*2]   = (char)((keyChars[i] ^ hexRand) + 65);
      hashChars[i*2+1] = (char)(hexRand + 65);
    }

    // Joins the 32 characters, two per key character, into the key parameter.
    for (int i = 0; i < 32; i++)
      hash = hash + hashChars[i];    
    // Sends highScore rather than a score passed in, and level + 1, so level index 0 goes out as
    // 1.
    url = "rekord="  + Integer.toString(highScore) + "&jmeno=" + name + "&game=freeSnake" + "&key=" + hash + "&znacka=Siemens&model=S55&level=" + Integer.toString(level+1);
    System.out.println(url);
    // Mode -2 makes the fetcher prefix the score script address and call showResult when the
    // request ends.
    HttpFetcher hf = new HttpFetcher(this);
    hf.setup(url, -2);
    Thread t = new Thread(hf);
    t.setPriority(Thread.MAX_PRIORITY);
    t.start();
    // Returns to the menu at once; the result form replaces it later from the fetcher thread.
    showMenu();      
  }

  /**
   * msgOK picks string 21 or string 22 under title 20, and OK on the form leads back to the menu
   * through onFinished.
   */
  public void showResult(boolean msgOK)
  {
    MessageForm form;

    if (msgOK) 
      form = new MessageForm(strings.get(20), strings.get(21));
    else
      form = new MessageForm(strings.get(20), strings.get(22));

    form.showOn(display, this);
  }
  
  public void initGame()
  {
    gameCanvas.loadAssets();
  }

  public void showGame()
  {
    if (gameCanvas == null)
      gameCanvas = new GameScreen(this, state);
    gameCanvas.startGame();
    display.setCurrent(gameCanvas);
  }

  public void resumeGame()
  {
    // Without a game marked active through setInGame, the current screen stays as it is.
    if (inGame)
    {
      gameCanvas.resumeGame();
      display.setCurrent(gameCanvas);
    }
  }
  
  public int getSpeed()
  {
    return speed;
  }
  
  public boolean isVibraOn()
  {
    return vibraOn;
  }
  
  public boolean isAudioOn()
  {
    return audioOn;
  }

  public void showDifficultyMenu()
  {
    menuList = new List(strings.get(15), List.IMPLICIT, difficultyNames, null);
    menuList.addCommand(new Command(strings.get(17), Command.BACK, Command.BACK));
    menuList.setCommandListener(this);
    // Inverts speed = 50 * (index + 1): the default 100 gives 100 / 50 - 1 = 1, the Advanced
    // entry.
    menuList.setSelectedIndex((speed / 50) - 1, true);
    listActive = true;
    display.setCurrent(menuList);
  }  
 
  public void showLevelMenu()
  {
    menuList = new List(strings.get(16), List.IMPLICIT, levelNames, null);
    menuList.addCommand(new Command(strings.get(17), Command.BACK, Command.BACK));
    menuList.setCommandListener(this);
    menuList.setSelectedIndex(levelIndex, true);
    listActive = true;
    display.setCurrent(menuList);
  }  
  
  public void showAbout()
  {
    new MessageForm(strings.get(9), strings.get(8)).showOn(display, this);
  }
  
  public void showScore()
  {
    new MessageForm(strings.get(14), Integer.toString(highScore) + strings.get(13)).showOn(display, this);
  }
  
  public void showHelp()
  {
    new MessageForm(strings.get(11), strings.get(10)).showOn(display, this);
  }
  
  public void showLevel(int level)
  {
    display.setCurrent(new LevelScreen(strings.get(12), this, level));
  }
  
  public void commandAction(Command command, Displayable d)
  {
    int ind;
    // The options list is recognised by its literal title and acts only on Back, reading both
    // checkboxes then.
    if (menuList.getTitle() == "Options")
    {
      if (command.getCommandType() == Command.BACK)
      {
        audioOn = false;
        vibraOn = false;
        if (menuList.isSelected(0))
          audioOn = true;
        if (menuList.isSelected(1))
          vibraOn = true;
        showMenu();
      }
    }
    else
    {
      ind = menuList.getSelectedIndex(); 
      if (listActive)
      {
        listActive = false;
        // Back returns to the menu without changing any setting.
        if (command.getCommandType() != Command.BACK)
        {
          // The difficulty list is recognised by its first entry; picking index 2 (Beginner), for
          // example, sets speed to 150.
          if (menuList.getString(0) == difficultyNames[0])
          {
            speed = 50 * (ind + 1);
            showMenu();
          }
          else
          {
            if (menuList.getString(0) == levelNames[0])
            {
              // The chosen level goes both to the menu's next visit and to the game screen before
              // the game starts.
              gameCanvas.level = levelIndex = ind;
              menuList.setTitle(strings.get(18));
              showGame();
            }
            else
            {
              // Both flags are cleared here and only index 1 turns vibration back on.
              audioOn = false;
              vibraOn = false;
              if (ind == 1)
                vibraOn = true;
              showMenu();
            }    
          }
        }
        else
          showMenu();
      }  
    }
  } 
  
  public void loadRecord()
  { 
    // Any store or read failure leaves the constructor defaults in place.
    try
    { 
      // Opening with create set to true makes sure the store exists for saveRecord, which opens
      // without create.
      recordStore = RecordStore.openRecordStore(recordStoreName, true);
      if (recordStore.getNumRecords() > 0)
      {
        recordData = recordStore.getRecord(1);
        // Fields are read in the same order saveRecord writes them, so changing one side means
        // changing the other.
        DataInputStream is = new DataInputStream(new ByteArrayInputStream(recordData));
        // stored flag, always true
        is.readBoolean();
        // audioOn
        audioOn = is.readBoolean();
        // vibraOn
        vibraOn = is.readBoolean();
        // highScore
        highScore = is.readInt();
        // speed
        speed = is.readInt();
      }
      recordStore.closeRecordStore();
    }
    catch (RecordStoreException e)
    {
    }
    catch (IOException e)
    {
    }
  }
  
  public void saveRecord()
  {
    try
    {
      // Without create, a missing store throws RecordStoreNotFoundException and nothing is saved.
      recordStore = RecordStore.openRecordStore(recordStoreName, false); // Opens the RecordStore
      ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(outputstream);
      try
      {
        // stored flag, always true
        dataoutputstream.writeBoolean(true);
        // audioOn
        dataoutputstream.writeBoolean(audioOn);
        // vibraOn
        dataoutputstream.writeBoolean(vibraOn);
        // highScore
        dataoutputstream.writeInt(highScore);
        // speed
        dataoutputstream.writeInt(speed);        
        recordData = outputstream.toByteArray();
        // A store with no records simply gets the first one added.
        if (recordStore.getNumRecords() == 0)
           recordStore.addRecord(recordData, 0, recordData.length);
        else
        {
          // An existing record is replaced by closing, deleting and recreating the whole store, so
          // the single new record takes ID 1 again, the ID loadRecord reads.
          recordStore.closeRecordStore();
          RecordStore.deleteRecordStore(recordStoreName);
          recordStore = RecordStore.openRecordStore(recordStoreName, true); // Opens the RecordStore
          recordStore.addRecord(recordData, 0, recordData.length);
        }
        recordStore.closeRecordStore();
      }
      catch (IOException e)
      {
      }
    }
    catch (RecordStoreNotFoundException e)
    {
    }
    catch (RecordStoreException e)
    {
    }
  }  
   
  public void showOptions()
  {
    // The literal title is what commandAction compares, so the two must stay in step.
    menuList = new List("Options", List.MULTIPLE, optionNames, null);
    menuList.addCommand(new Command("Back", Command.BACK, Command.BACK));
    menuList.setCommandListener(this);
    // The checkboxes start from the current flags and are read back only on Back.
    menuList.setSelectedIndex(0, audioOn);
    menuList.setSelectedIndex(1, vibraOn);
    display.setCurrent(menuList);
  }
  
  public void showMenu()
  {
    // The menu offers resume only while a game is marked active.
    menuCanvas.setResumable(inGame);
    menuCanvas.refreshMenu();
    display.setCurrent(menuCanvas);
  }
  
  public void onFinished()
  {
    showMenu();
  }
  
  public void startApp()
  {
    // display and menuCanvas are first set here, so every show method needs startApp to have run;
    // settings load before initGame and showMenu.
    display    = Display.getDisplay(this);
    menuCanvas = new MenuScreen(this, state, display);
    loadRecord();
    initGame();
    showMenu();
  }  
}
