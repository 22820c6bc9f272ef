/**
 * Key values the screens compare against: the codes MicroEmulator sends. GameCanvas passes the
 * soft keys on as they come and turns the other keys into game actions (1 up, 2 left, 5 right,
 * 6 down, 8 fire, which the centre key gives).
 */
public final class KeyCodes {
	public static final int softLeft = -6;
	public static final int softRight = -7;
	// Select is the left soft key, which every screen labels "Chắc chắn".
	public static final int select = softLeft;
	// Back is the right soft key.
	public static final int back = softRight;
}
