/*
 * A blink timer preset to period 60, with its counter starting at 1.
 */
package unnamed;

public class Obstacle extends BlinkTimer {
	public Obstacle(GameState gameState) {
		super(gameState);
		period = 60;
		counter = 1;
	}

}
