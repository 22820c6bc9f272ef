import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The ground the game is played on and the objects lying on it.
 */
public final class GameMap {
	public static GameMap instance;
	public int width;
	public int height;
	private Vector objects = new Vector();

	public GameMap(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void addObject(GameObject object) {
		objects.addElement(object);
	}

	public void removeObject(GameObject object) {
		objects.removeElement(object);
	}

	/**
	 * Draws in map coordinates: the caller translates for the camera.
	 */
	public void paint(Graphics g) {
		g.setColor(0x39472b);
		g.fillRect(0, 0, width, height);
		g.setColor(0x46563a);
		for (int x = 0; x <= width; x += 32) {
			g.drawLine(x, 0, x, height);
		}
		for (int y = 0; y <= height; y += 32) {
			g.drawLine(0, y, width, y);
		}
		for (int i = 0; i < objects.size(); i++) {
			GameObject object = (GameObject) objects.elementAt(i);
			object.render(g);
			if (GameConfig.debugLoad) {
				object.renderBounds(g);
			}
		}
	}
}
