/*
 * Keeps held treasures in one shared Vector; create only sets the id, and add appends to it.
 */
import java.util.Vector;

/**
 * A treasure the player holds.
 */
public final class Treasure {
	public static Vector held = new Vector();
	public int id;

	public static Treasure create(int id) {
		Treasure treasure = new Treasure();
		treasure.id = id;
		return treasure;
	}

	public static void add(Treasure treasure) {
		held.addElement(treasure);
	}
}
