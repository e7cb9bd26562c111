package unnamed;

import java.util.Random;

/*
 A classe `Food` representa a comida do jogo.
*/

public class Food {
	public GameState levels;   // dados dos níveis
	public int x;              // posição X do ponto
	public int y;              // posição Y do ponto
	// Utilizados para apagar a última posição da comida
	public int lastX = -1;
	public int lastY = -1;

	public static Random random = new Random();
	public final int margin = 2; // distância mínima (células) da borda

	public Food(GameState levels) {
		this.levels = levels;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	// verifica colisão entre a comida e a cobra (retângulo)
	public boolean collidesWith(SnakeHead snake) {
		boolean hit = false;
		if (snake.getX() >= this.x && snake.getX() < this.x + 6
				&& snake.getY() >= this.y && snake.getY() < this.y + 6) {
			hit = true;
		}
		return hit;
	}

        /**
         * Gera um número aleatório no intervalo [0..max].
         */
        public int nextRandom(int max) {
            // Evita valores negativos ao aplicar a operação de módulo.
            return (Math.abs(random.nextInt())) % (max + 1);
        }

        /**
         * Reposiciona a comida em uma célula livre.
         * Se initial == true, a comida respawna no quadrante diagonal oposto à cobra.
         */
        public void respawn(Board board, SnakeHead snake, boolean initial) {
            int minX, minY, maxX, maxY;
		
            // Define limites iniciais
            if (initial) {
                // With the snake in the left half (column < 7), food goes to columns 7..12, else
                // 2..7; rows work the same way with 6 as the split.
                if (snake.getX()/6 < 15/2 ) {
                    maxX = 15 - 3;
                    minX = 15/2;
                } else {
                    maxX = 15/2;
                    minX = margin;
                }
                if ((snake.getY() - 6)/6 < 13/2 ) {
                    maxY = 13 - 3;
                    minY = (13 - 1 )/2;
                } else {
                    maxY = (13 - 1)/2;
                    minY = margin;
                }
            } else {
                maxX = 15 - 3;
                maxY = 13 - 3;
                minX = margin;
                minY = margin;
            }

            int newX = minX + nextRandom(maxX - minX);
            int newY = minY + nextRandom(maxY - minY);
		
            // evita gerar onde já tem comida ou obstáculo
            while ( board.getCell(newX,newY) > 0) {
                newX = minX + nextRandom(maxX - minX);
                newY = minY + nextRandom(maxY - minY);			
            }
            // limpa posição antiga
            if(lastX > -1) {
                // Frees the old cell before marking the new one as food (3).
                board.setCell(lastX, lastY, 0);
            }
            board.setCell(newX, newY, 3);

            lastX = newX;
            lastY = newY;
            // Cell to pixels: column 4, row 3 gives x = 29, y = 20.
            x = newX * 6 + 5;
            y = newY * 6 + 8 - 6;
        }
}
