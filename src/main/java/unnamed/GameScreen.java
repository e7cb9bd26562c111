/*
 * Runs one game of the snake on a canvas. loadAssets cuts the sprite sheets into 6-pixel tiles,
 * and startGame builds the board, the linked snake and the three pickups. The first paint copies
 * the prepared back buffer to the screen and starts a game thread. That thread's run loop moves
 * the snake, handles pickups and draws straight into the Graphics kept from paint, sleeping delay
 * milliseconds per tick. Key handlers only set direction, keyHeld and the running and paused
 * flags, which run reads on its next tick.
 */
package unnamed;

import com.siemens.mp.color_game.GameCanvas;
import com.siemens.mp.game.Vibrator;
import com.siemens.mp.media.Manager;
import com.siemens.mp.media.MediaException;
import com.siemens.mp.media.Player;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import snake.Snake;

public class GameScreen extends GameCanvas implements Runnable {
  private Image[] headFrames = new Image[4];
  private Image[] bodyFrames = new Image[1];
  private Image[] tailTipFrames = new Image[4];
  private Image[] foodFrames = new Image[4];
  private Image[] markerFrames = new Image[2];
  private Image scoreBar;
  private Image backBuffer;
  private Image pauseImage;
  private Image scoreImage;
  private Image foodImage;
  private Image blankImage;
  private Image digitImage;
  public GameState levels;
  public Snake midlet;
  public boolean sceneDrawn;
  /**
   * Ticks left in the obstacle's flash effect. While it is above zero, keyPressed swaps each arrow
   * with its opposite, and reaching zero erases the flash icon.
   */
  public int flashTimer = 0;
  public int level;
  /**
   * Milliseconds the game thread sleeps per tick; baseDelay keeps the value startGame set so
   * keyReleased can restore it.
   */
  public int delay;
  public int baseDelay;
  public Vibrator vibrator = new Vibrator();
  public boolean alive;
  /**
   * Volatile because key handlers on the UI thread change it while the game thread reads it.
   */
  public volatile boolean running;
  /**
   * Code passed to snake.tryMove: the arrow keys give 0 right, 1 left, 2 down and 3 up, and it is
   * -1 until the first key press.
   */
  public int direction;
  public Board board;
  public SnakeHead snake;
  public Food food;
  public BotSnake tailTip;
  public BlinkTimer fruit;
  public Obstacle obstacle;
  public boolean paused; // jogo em pausa
  public boolean keyHeld;
  public boolean assetsLoaded = false;
  public boolean firstFrame = false;
  /**
   * Graphics kept from the last paint; run, drawScore and togglePause draw into it between paints.
   */
  public Graphics graphics;
  public Thread gameThread;
  public Player deathSound;

  public GameScreen(Snake snake, GameState state) {
    super(true);
    midlet = snake;
    levels = state;
  }

  /**
   * Fills each slot with a 6x6 image cut from source by drawing the sheet shifted left, so frame i
   * shows tile baseIndex + i; for the tail tip (base 5), frame 2 draws the sheet at x = -42.
   */
  private void sliceFrames(Image[] target, Image source, int baseIndex) {
    for(int i = 0; i < target.length; i++) {
      target[i] = Image.createImage(6, 6);
      target[i].getGraphics().drawImage(source, -((baseIndex + i) * 6), 0, 0);
    }
  }

  private Image getBlankImage(int index) {
    return blankImage;
  }

  /**
   * Draws the 3-pixel-wide glyph into one shared 3x5 image, so each result must be drawn before
   * the next call; digit 7 reads strip pixels 21 to 23.
   */
  private Image getDigitImage(int digit) {
    digitImage.getGraphics().drawImage(scoreImage, -digit * 3, 0, 0);
    return digitImage;
  }

  /**
   * Runs until it succeeds once. An exception is swallowed and leaves assetsLoaded false, so a
   * later call tries again. It must run before startGame, whose drawBoard draws foodFrames[3].
   */
  public void loadAssets() {
    if (!assetsLoaded) {
      try {
        blankImage = Image.createImage(6, 6);
        digitImage = Image.createImage(3, 5);
        Image assetSheet = Image.createImage("/images/snake.png");
        scoreImage = Image.createImage("/images/score.png");
        foodImage = Image.createImage("/images/foods.png");
        try {
          // A missing or unplayable sound is ignored and leaves deathSound null, which run checks
          // before playing it.
          deathSound = Manager.createPlayer(getClass().getResourceAsStream("/images/die.mid"), "audio/x-mid");
          deathSound.setLoopCount(1);
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        // Sheet layout in 6px tiles: head 0-3, body 4, tail tip 5-8, markers 9-10.
        sliceFrames(headFrames, assetSheet, 0);
        sliceFrames(bodyFrames, assetSheet, 4);
        sliceFrames(tailTipFrames, assetSheet, 5);
        sliceFrames(foodFrames, foodImage, 0);
        sliceFrames(markerFrames, assetSheet, 9);
        // The pause icon and the 40-pixel score box come from the same strip as the digits, whose
        // ten 3-pixel glyphs fill x 0 to 29.
        pauseImage = Image.createImage(6, 5);
        pauseImage.getGraphics().drawImage(scoreImage, -70, 0, 0);
        scoreBar = Image.createImage(40, 5);
        scoreBar.getGraphics().drawImage(scoreImage, -30, 0, 0);
        assetSheet = null;
        foodImage = null;
        assetsLoaded = true;
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Resets every per-game field, so it serves both the first start and a restart from keyPressed.
   * In both cases running is false until the last steps.
   */
  public void startGame() {
    // Example: a midlet speed of 140 gives a 100 ms tick.
    delay = midlet.getSpeed() - 40;
    baseDelay = delay;
    sceneDrawn = false;
    alive = true;
    direction = -1;
    keyHeld = false;
    paused = false;
    flashTimer = 0;
    // Clears the death animation state so drawTail starts again from the head.
    tailHead = null;
    tailCursor = null;
    tailPending = true;
    board = new Board();
    snake = new SnakeHead(levels, board);
    tailTip = new BotSnake(levels, board);
    Segment seg = new Segment(levels, board);
    food = new Food(levels);
    fruit = new BlinkTimer(levels);
    obstacle = new Obstacle(levels);
    // Walls are drawn once into the back buffer, which paint copies whenever the full scene is
    // redrawn.
    backBuffer = Image.createImage(getWidth(), getHeight());
    drawBoard(backBuffer.getGraphics());
    // The chain is head, then seg, then tailTip, and the tail tip is also given seg as its target.
    snake.setNext(seg);
    // Start row x = 47, y = 44; the body and tail tip sit 6 and 12 px to the left on the same row.
    snake.place(5 + 6 * 7, 6 * 6 + 8, 0);
    tailTip.setTarget(seg);
    seg.setNext(tailTip);
    seg.place(5 + 6 * 7 - 6, 6 * 6 + 8, 0);
    tailTip.place(5 + 6 * 7 - 12, 6 * 6 + 8, 0);
    // The head at x 47, y 44 gives column 7 and row 6, neither below 15/2 = 7 or 13/2 = 6, so
    // Food.respawn picks columns 2 to 7 and rows 2 to 6.
    food.respawn(board, snake, true);
    fruit.respawn(board, snake, true);
    obstacle.respawn(board, snake, true);
    running = true;
    firstFrame = true;
  }

  /**
   * Adds one new segment that follows the given one, then lets the head count it.
   */
  private void growSnake(BotSnake tailTip) {
    Segment seg = new Segment(levels, board);
    seg.attachAfter(tailTip);
    snake.addLength();
  }

  public void drawSprites(Graphics g) {
    g.drawImage(headFrames[snake.getFrame()], snake.getX(), snake.getY(), Graphics.TOP | Graphics.LEFT);

    // Walks the next links from snake.getTail() until null, drawing every body segment with the
    // single body frame.
    for(Segment temp = snake.getTail(); temp != null; temp = temp.next) {
      g.drawImage(bodyFrames[0], temp.getX(), temp.getY(), Graphics.TOP | Graphics.LEFT);
    }

    g.drawImage(tailTipFrames[tailTip.getFrame()], tailTip.getX(), tailTip.getY(), Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Death animation state. tailHead runs ahead drawing marker 0, and tailCursor follows one call
   * later drawing marker 1. tailPending drops once tailHead reaches the last segment.
   */
  public Segment tailHead = null;
  public Segment tailCursor = null;
  public boolean tailPending = true;

  // retorna true enquanto a animação da cauda continua
  public boolean drawTail(Graphics g) {
    if (tailPending) {
      if (tailHead == null) {
        g.drawImage(markerFrames[0], snake.getX(), snake.getY(), Graphics.TOP | Graphics.LEFT);
        tailHead = snake.getTail();
      } else {
        g.drawImage(markerFrames[1], snake.getX(), snake.getY(), Graphics.TOP | Graphics.LEFT);
        if (tailCursor == null) {
          tailCursor = snake.getTail();
        }
      }

      if (tailHead != null) {
        g.drawImage(markerFrames[0], tailHead.getX(), tailHead.getY(), Graphics.TOP | Graphics.LEFT);
        // On the last segment both markers are drawn there and tailPending is cleared, but this
        // call still returns true, so run stops on the next tick.
        if (tailHead.next == null) {
          tailPending = false;
          g.drawImage(markerFrames[1], tailHead.getX(), tailHead.getY(), Graphics.TOP | Graphics.LEFT);
        }
        tailHead = tailHead.next;
      }

      if (tailCursor != null) {
        g.drawImage(markerFrames[1], tailCursor.getX(), tailCursor.getY(), Graphics.TOP | Graphics.LEFT);
        tailCursor = tailCursor.next;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Splits score into hundreds, tens and units, then adds a constant 0 digit to match the score
   * times 10 that updateRecord saves. A score of 57 gives 0, 5, 7, 0, drawn four pixels apart from
   * x 5.
   */
  public void drawScore(int score) {
    int[] digits = new int[3];
    digits[0] = score / 100;
    digits[1] = (score - digits[0] * 100) / 10;
    digits[2] = score - (digits[0] * 100 + digits[1] * 10);
    graphics.drawImage(getDigitImage(digits[0]), 5, 1, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(getDigitImage(digits[1]), 5 + 4, 1, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(getDigitImage(digits[2]), 5 + 8, 1, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(getDigitImage(0), 5 + 12, 1, Graphics.TOP | Graphics.LEFT);
  }

  // utility method: get the cell type from the game map
  private int getCellValue(int col, int row) {
    // Reads the map one row up, because drawBoard stores map row r at board row r + 1; rows 13 and
    // below give 1.
    return (row < 13) ? levels.levelMaps[level][row - 1][col] : 1;
  }

  // marks the level's walls on the board and draws them
  private void drawBoard(Graphics g) {
    for(int row = 0; row < levels.levelMaps[level].length; row++) {
      for(int col = 0; col < levels.levelMaps[level][row].length; col++) {
        // Map values 2 to 12 count as walls. They become board value 2, which Food.respawn's
        // getCell check avoids, and are drawn at x 5 + col*6, y 8 + row*6. A null g only marks the
        // board.
        if (levels.levelMaps[level][row][col] >= 2 && levels.levelMaps[level][row][col] <= 12) {
          board.setCell(col, row + 1, 2);
          if (g != null) {
            g.drawImage(foodFrames[3], 5 + col * 6, 8 + row * 6, 0);
          }
        }
      }
    }
  }

  /**
   * Draws the full scene only once per sceneDrawn reset, then starts the game thread on the first
   * paint.
   */
  public void paint(Graphics pg) {
    graphics = pg;
    // The whole scene is redrawn only after startGame, resumeGame or togglePause resets
    // sceneDrawn; other paints leave the screen as run drew it.
    if (!sceneDrawn) {
      sceneDrawn = true;

      graphics.drawImage(backBuffer, 0, 0, 0);
      // Cria as duas laterais verdes
      graphics.setColor(0, 200, 0);
      graphics.drawLine(3, 8, 3, getHeight() - 1);
      graphics.drawLine(96, 8, 96, getHeight() - 1);
      // Criando o efeito de sombra da lateral
      graphics.setColor(0, 150, 0);
      graphics.drawLine(2, 9, 2, getHeight() - 2);
      graphics.drawLine(97, 9, 97, getHeight() - 2);
      // Mostra o score
      drawScore(snake.getScore());
      // Cria a caixa do score
      graphics.drawImage(scoreBar, 96 - (6 * 7 - 1), 1, Graphics.TOP | Graphics.LEFT);
      if (snake.getLength() > 0) {
        drawSprites(graphics);
      }

      // The thread is created once and keeps serving later restarts.
      if (gameThread == null) {
        gameThread = new Thread(this);
        gameThread.setPriority(Thread.MAX_PRIORITY);
        gameThread.start();
      }
    }
  }

  // thread principal de desenho e atualização do jogo
  public void run() {
    while(true) {
      if (running) {
        repaint();
        if (alive) {
          // Holding a key shortens the tick by 20 ms each tick, and anything under 30 jumps to 40.
          // From 100 ms the ticks go 80, 60, 40, then 20 resets to 40, so a held key settles at 40
          // ms.
          if (keyHeld) {
            delay -= 20;
          }
          if (delay < 30) {
            delay = 40;
          }

          // desenha a comida
          graphics.drawImage(foodFrames[2], food.getX(), food.getY(), Graphics.TOP | Graphics.LEFT);
          // controle de bônus e obstáculos
          if (snake.getLength() > 19) {
            // Obstacles take part only once the length passes 19. When tick returns true, an
            // obstacle that is off is erased with the blank tile, and one that is on is respawned.
            if (obstacle.tick(graphics)) {
              if (!obstacle.isOn()) {
                graphics.drawImage(getBlankImage(0), obstacle.getX(), obstacle.getY(), Graphics.TOP | Graphics.LEFT);
              } else {
                obstacle.respawn(board, snake, true);
              }
            }

            if (obstacle.isOn()) {
              graphics.drawImage(foodFrames[0], obstacle.getX(), obstacle.getY(), Graphics.TOP | Graphics.LEFT);
            }

            if (obstacle.isOn() && obstacle.collidesWith(snake)) {
              // A FLASH EFFECT
              flashTimer = 25;
              graphics.drawImage(foodFrames[0], (96 / 2 - 6), 1, Graphics.TOP | Graphics.LEFT);
              if (midlet.isVibraOn()) {
                vibrator.triggerVibrator(90);
              }

              obstacle.reset();
            }
          }

          // Fruit appears once the length passes 14. Eating it grows the snake and adds 2 points.
          if (snake.getLength() > 14) {
            if (fruit.tick(graphics)) {
              if (!fruit.isOn()) {
                graphics.drawImage(getBlankImage(0), fruit.getX(), fruit.getY(), Graphics.TOP | Graphics.LEFT);
              } else {
                fruit.respawn(board, snake, true);
              }
            }

            if (fruit.isOn()) {
              graphics.drawImage(foodFrames[1], fruit.getX(), fruit.getY(), Graphics.TOP | Graphics.LEFT);
            }

            if (fruit.isOn() && fruit.collidesWith(snake)) {
              growSnake(tailTip);
              snake.addScore(2);
              drawScore(snake.getScore());
              if (midlet.isVibraOn()) {
                vibrator.triggerVibrator(90);
              }
              fruit.reset();
            }
          }

          // A false result ends play: from the next tick run takes the death branch.
          alive = snake.tryMove(direction);
          if (flashTimer > 0) {
            flashTimer--;
            if (flashTimer == 0) {
              // apaga o ícone do flash
              graphics.setColor(255, 255, 255);
              graphics.fillRect(96 / 2 - 6, 1, 6, 6);
            }

          }
          // a cobra encheu o tabuleiro
          if (snake.getLength() > 195) {
            // Length above 195 stops play, and the death branch then shows the overflow message,
            // since 196 also passes its >= 195 check.
            alive = false;
          }

          // Erases the cell the tail tip just left.
          graphics.drawImage(getBlankImage(getCellValue(tailTip.getSavedCellX(), tailTip.getSavedCellY())), tailTip.getSavedX(), tailTip.getSavedY(), Graphics.TOP | Graphics.LEFT);
          // Only the head, the segment right behind it and the tail tip are drawn each tick; the
          // other body cells keep what earlier ticks left on screen.
          graphics.drawImage(headFrames[snake.getFrame()], snake.getX(), snake.getY(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(bodyFrames[0], snake.next.getX(), snake.next.getY(), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(tailTipFrames[tailTip.getFrame()], tailTip.getX(), tailTip.getY(), Graphics.TOP | Graphics.LEFT);
          // Eating food grows the snake by one segment, adds 1 point and moves the food to the
          // quadrant opposite the head.
          if (food.collidesWith(snake)) {
            growSnake(tailTip);
            snake.addScore(1);
            drawScore(snake.getScore());
            if (midlet.isVibraOn()) {
              vibrator.triggerVibrator(70);
            }

            food.respawn(board, snake, true);
          }
        } else {
          // se a cobra encheu a matriz
          if (snake.getLength() >= 195) {
            // exibe mensagem
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            graphics.setFont(font);
            graphics.setColor(200, 0, 0);
            graphics.drawString("Snake Overflow", getWidth() / 2, getHeight() / 2 - 5, Graphics.BASELINE | Graphics.HCENTER);
            graphics.setColor(0, 0, 0);
            midlet.updateRecord(snake.getScore() * 10);
            running = false;
          } else {
            // firstFrame limits the vibration and death sound to the first tick of the death
            // branch.
            if (firstFrame) {
              firstFrame = false;
              if (midlet.isVibraOn()) {
                vibrator.triggerVibrator(120);
              }
              if (midlet.isAudioOn() && deathSound != null) {
                try {
                  deathSound.start();
                } catch (MediaException ex) {
                }
              }
            }

            delay = 60; // animação da morte mais lenta
            // Each tick advances the tail animation one segment at 60 ms. When it ends, the record
            // is saved, and a score above 20 also shows the level screen.
            running = drawTail(graphics);
            // quando acabar
            if (!running) {
              midlet.updateRecord(snake.getScore() * 10);
              if (snake.getScore() > 20) {
                midlet.showLevel(level);
              }
            }
          }
        }

        try {
          Thread.sleep(delay);
        } catch (InterruptedException ex) {
          // An interrupt during the sleep ends the loop and with it the thread.
          break;
        }
      }
    }
  }

  // para o jogo e volta ao menu principal
  public void pauseGame() {
    midlet.setInGame(alive);
    running = false;
    midlet.showMenu();
  }

  public void resumeGame() {
    running = true;
    // Forces the next paint to redraw the full scene over whatever the menu left.
    sceneDrawn = false;
  }

  public void togglePause() {
    // Pausing draws the icon at x 33 and repaints. Resuming paints a white 7x5 box over it and
    // resets sceneDrawn so the scene is redrawn.
    if (!paused) {
      running = false;
      paused = true;
      graphics.drawImage(pauseImage, 96 / 2 - 15, 1, Graphics.TOP | Graphics.LEFT);
      repaint();
    } else {
      running = true;
      paused = false;
      sceneDrawn = false;
      graphics.setColor(255, 255, 255);
      graphics.fillRect(96 / 2 - 15, 1, 7, 5);
      graphics.setColor(0, 0, 0);
      repaint();
    }

  }

  public void keyPressed(int keyCode) {
    if (!paused) {
      // UP gives 3 normally and 2 during a flash, and the other arrows swap the same way. Every
      // arrow also sets keyHeld, which speeds up ticks until release.
      switch(getGameAction(keyCode)) {
        case UP:
          if (flashTimer == 0) {
            direction = 3;
          } else {
            direction = 2;
          }

          keyHeld = true;
          break;
        case LEFT:
          if (flashTimer == 0) {
            direction = 1;
          } else {
            direction = 0;
          }

          keyHeld = true;
          break;
        case RIGHT:
          if (flashTimer == 0) {
            direction = 0;
          } else {
            direction = 1;
          }

          keyHeld = true;
          break;
        case DOWN:
          if (flashTimer == 0) {
            direction = 2;
          } else {
            direction = 3;
          }

          keyHeld = true;
      }

      // Keys 1 and 3 turn relative to the current axis. Moving vertically (2 or 3), they pick left
      // (1) or right (0); moving horizontally, they pick up (3). Keys 7 and 9 do the same but pick
      // down (2). These ignore flashTimer.
      if (keyCode == KEY_NUM1 || keyCode == KEY_NUM3) {
        if (direction > 1) {
          if (keyCode == KEY_NUM3) {
            direction = 0;
          } else {
            direction = 1;
          }
        } else {
          direction = 3;
        }
      }

      if (keyCode == KEY_NUM9 || keyCode == KEY_NUM7) {
        if (direction > 1) {
          if (keyCode == KEY_NUM7) {
            direction = 1;
          } else {
            direction = 0;
          }
        } else {
          direction = 2;
        }
      }

      if (keyCode == -12) {
        pauseGame();
      }
    }

    // Checked outside the !paused block so that key 0 can also end a pause.
    if (keyCode == KEY_NUM0 && alive) {
      togglePause();
    }

    // Restarts only after the game thread has stopped running, saving the record first.
    // serviceRepaints shows the message before startGame rebuilds everything.
    if (keyCode == -11 && !running) {
      midlet.updateRecord(snake.getScore() * 10);
      graphics.setColor(0, 150, 255);
      graphics.drawString("Restarting...", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
      repaint();
      serviceRepaints();
      startGame();
      repaint();
    }

  }

  public void keyReleased(int keyCode) {
    // Any release restores the base tick and stops the speed-up.
    keyHeld = false;
    delay = baseDelay;
  }
}
