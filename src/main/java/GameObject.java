import javax.microedition.lcdui.Graphics;

/**
 * A thing on the map, drawn in map coordinates.
 */
public abstract class GameObject {
	public byte objectType;
	public int x;
	public int y;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public abstract void render(Graphics g);

	/**
	 * Its {x, y, w, h} rectangle of the given kind, or null when it has none.
	 */
	public abstract short[] getRectFor(int kind);

	public abstract short[] getRect();

	/**
	 * Outlines its hit rectangle; the map draws it when debugLoad is on.
	 */
	public abstract void renderBounds(Graphics g);
}
