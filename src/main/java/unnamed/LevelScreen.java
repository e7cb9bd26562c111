/*
 * Collects a name of up to eight characters in a text box. BACK returns to the game's menu. OK
 * passes the typed text and the level fixed at construction to the game's score submission.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import snake.Snake;

public class LevelScreen extends TextBox implements CommandListener {

    public Snake snake;
    public int level;

    public LevelScreen(String title, Snake game, int level) {
        super(title, "", 8, TextField.ANY);
        addCommand(new Command("OK", Command.OK, 1));
        // The back label is entry 17 of the game's string table.
        addCommand(new Command(game.strings.get(17),
                Command.BACK, 2));
        setCommandListener(this);
        this.level = level;
        snake = game;
    }

    public void commandAction(Command c, Displayable s) {
        // The two checks are independent, but a command has only one type, so at most one branch
        // runs.
        if (c.getCommandType() == Command.BACK) {
            snake.showMenu();
        }
        if (c.getCommandType() == Command.OK) {
            // Submits the typed name for the level given at construction.
            snake.submitScore(getString(), level);
        }
    }
}
