/*
 * Holds two parallel tables of user-facing strings, one in English and one in Hungarian, looked up
 * by position. get reads only the first table. In that table, entry 12 is the name prompt and
 * entry 17 is "Back".
 */
package unnamed;

public class StringResources {
	private final static String[][] strings = { {
			// Menu items
			"Continue", "New Game", "Highscore", "Level", "Options", "Help",
			"About", "Exit",

			// About
			"freeSnake 2\n"
					+ "Version: 2.1.1\n"
					+ "BrightCode 2004\n"
					+ "http://studio.example\n\n",
					"About",

					// Help
					"Use the 2,4,6,8 keys to control the snake\n"
					+ "Don't bump into yourself or into dangerous items.\n",
					"Help",

					"Enter your name:",
					" point(s)",
					"Highscore",
					"Select Level",
					"Select Maze",
					"Back",
					"Please Wait...",
					"Loading...",
					"Upload",
					"Your highscore is uploaded to the NorthPeak website!",
					"An error has occured!" },
					{
							// Menu items
							"Folytatás",
							"Új játék",
							"Csúcs",
							"Szintek",
							"Súgó",
							"Info",
							"Kilépés",

							// About
							"freeSnake Quad\n" + "Verzió: 2.0.1H\n"
							+ "BrightCode - \n" + "NorthPeak 2003\n"
							+ "http://web.studio.example\n"
							+ "http://www.publisher.example\n\n",
							"Program Info",

							// Help
							"Használja a 2,4,6,8 gombokat a kígyó irányításához.\n"
							+ "Ne ütközzön akadálynak, illetve a kígyó valamely testrészéhez.\n",
							"Súgó",

							"Írja be a nevét:",
							" pont",
							"Csúcseredmény",
							"Szintválasztás",
							"Pályaválasztás",
							"Vissza",
							"Várjon...",
							"Képek betöltése...",
							"Feltöltés",
							"Király",
							"Szar"
 } };

	/**
	 * The index is not checked, so a value outside 0 to 22 throws ArrayIndexOutOfBoundsException.
	 */
	public String get(int index) {
		return strings[0][index];
	}
}
