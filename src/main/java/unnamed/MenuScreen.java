/*
 * Shows a logo and a splash picture on a canvas, then switches the display to a list menu and
 * routes each choice to the midlet. The first paint creates an off-screen buffer and starts a
 * thread whose run draws into it in stages, while paint only copies the buffer. refreshMenu adds
 * or removes the resume entry and sets splashActive, so the thread shows the list again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import snake.Snake;

/*
 A classe `MenuScreen` representa o menu do jogo.
*/

public class MenuScreen extends Canvas implements CommandListener, Runnable {

    public Snake midlet;
    public GameState gameData;
    public List menuList;
    public Display display;
    public Graphics graphics;
    
    public Image splashImage = null;
    public Image logoImage = null;
    private Image splashBuffer;
    private boolean imagesLoaded = false;
        
    public static String exitLabel = "Exit";
    public static String newGameLabel = "New Game";
    public static String resumeLabel = "Resume Game";
    public static String levelLabel = "Level";
    public static String highscoreLabel = "Highscore";
    public static String helpLabel = "Help";
    public static String aboutLabel = "About";

    //Here are the menu and settings strings
    private String menuItems[];
    private String settingItems[];
    
    /**
     * Read only when refreshMenu runs, so setResumable must come before that call.
     */
    private boolean resumable;
    public boolean saving = false;
    public boolean menuReady = false;
    public Thread splashThread;
    /**
     * Written by both the splash thread and refreshMenu, hence volatile. splashStage counts 0 for
     * the logo, 1 for the splash and 2 for the menu.
     */
    public volatile boolean splashActive = true;
    public int splashStage = 0;

    public MenuScreen(Snake midlet, GameState gameData, Display display) {
        menuItems = new String[7];
        settingItems = new String[6];
        loadSplash();
        
        this.display = display;
        menuItems[0] = midlet.strings.get(0);
        menuItems[1] = midlet.strings.get(1);
        menuItems[2] = midlet.strings.get(2);
        menuItems[3] = midlet.strings.get(3);
        menuItems[4] = midlet.strings.get(5);
        menuItems[5] = midlet.strings.get(6);
        menuItems[6] = midlet.strings.get(7);
        
        settingItems[0] = midlet.strings.get(1);
        settingItems[1] = midlet.strings.get(2);
        settingItems[2] = midlet.strings.get(3);
        settingItems[3] = midlet.strings.get(5);
        settingItems[4] = midlet.strings.get(6);
        settingItems[5] = midlet.strings.get(7);
        menuList = new List("freeSnake II", List.IMPLICIT);
        menuList.setCommandListener(this);
        // The list starts with strings 1 to 7. String 0, which commandAction treats as resume, is
        // added only by refreshMenu.
        for(int i = 1; i < 8; i++) {
            menuList.append(midlet.strings.get(i), null);
        }
        
        this.midlet = midlet;
        this.gameData = gameData;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    private void loadSplash() {
        // On failure both images stay null and imagesLoaded stays false.
        if (!imagesLoaded) { // Carrega uma vez só
            try {
                splashImage = Image.createImage("/images/splash.png");
                logoImage   = Image.createImage("/images/ajlogo.png");
                imagesLoaded = true;
            } catch (Exception e) {
                // Em caso de falha, as imagens ficam null
            }
        }
    }
    
    public void refreshMenu() {
        splashActive = true;
        menuList.setTitle("freeSnake 2");
        if(resumable) {
            // Compares with ==, so it matches only the very String object that strings.get(0)
            // returns. The two checks keep at most one resume entry, at index 0.
            if(menuList.getString(0) != midlet.strings.get(0)) {
                menuList.insert(0, midlet.strings.get(0), null);
            }
        }
        else {
            if(menuList.getString(0) == midlet.strings.get(0)) {
                menuList.delete(0);
            }
        }
    }
    
    /**
     * Painting starts the splash thread and shows what run draws into the splash buffer.
     */
    public void paint(Graphics g) {
        if(splashThread == null) {
            // Created on the first paint only. From then on the thread draws into splashBuffer and
            // paint copies it, so early paints may show a blank buffer.
            splashBuffer = Image.createImage(getWidth(), getHeight());
            graphics = splashBuffer.getGraphics();
            splashThread = new Thread(this);
            splashThread.setPriority(Thread.MAX_PRIORITY);
            splashThread.start();
        }
        g.drawImage(splashBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
    }
    
    public void run() {
        while(true) {
            if(splashActive) {
                // Stage 0 draws the logo on white and sleeps 1500 ms, stage 1 draws the splash on
                // blue and sleeps 2300 ms, and stage 2 hands the display to menuList. The menu
                // therefore appears about 3.8 seconds after the first paint.
                if(splashStage == 1) {
                    graphics.setColor(0x0080C0);
                    graphics.fillRect(0,0,getWidth(),getHeight());
                    graphics.drawImage(splashImage, getWidth()/2, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
                }
                if(splashStage == 0) {
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0,0,getWidth(),getHeight());
                    graphics.drawImage(logoImage, getWidth()/2, getHeight()/2, Graphics.VCENTER|Graphics.HCENTER);
                }
                if(splashStage < 2) {
                    repaint();
                } else {
                    splashActive = false;
                    display.setCurrent(menuList);
                }
                splashStage++;
                // The stage stays at 2, so after refreshMenu sets splashActive again, the next
                // pass goes straight to the list without the images.
                if(splashStage > 1) {
                    splashStage = 2;
                }
                try {
                    if(splashStage == 1) {
                        Thread.sleep(1500);
                    } else {
                        Thread.sleep(2300);
                    }
                } catch (InterruptedException e) {}
            }
        }
    }

    public void commandAction(Command command, Displayable disp) {
        // Matches by String identity against the midlet's strings, so the same checks work whether
        // or not the resume entry sits at index 0. String 7 is the exit entry, which shows
        // "Saving..." before destroyApp.
        if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(0)) {
            midlet.resumeGame();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(1)) {
            midlet.showLevelMenu();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(6)) {
             midlet.showAbout();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(4)){
            midlet.showOptions();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(2)) {
            midlet.showScore();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(3)) {
            midlet.showDifficultyMenu();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(5)) {
            midlet.showHelp();
        } else if(menuList.getString(menuList.getSelectedIndex()) == midlet.strings.get(7)) {
            menuList.setTitle("Saving...");
            midlet.destroyApp(false);
        }
    }

}
