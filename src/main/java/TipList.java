import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Short messages over the play view; each fades and goes after a while.
 */
public final class TipList {
	private static final int LIFE = 30;
	private static final int[] COLORS = { 0xffffff, 0xffd040 };
	private Vector texts = new Vector();
	private int[] ages = new int[0];
	private int[] types = new int[0];

	public synchronized void addTip(String text, int type) {
		texts.addElement(text);
		ages = ArrayUtil.append(ages, 0);
		types = ArrayUtil.append(types, type);
	}

	public synchronized void update() {
		for (int i = ages.length - 1; i >= 0; i--) {
			if (++ages[i] > LIFE) {
				texts.removeElementAt(i);
				ages = remove(ages, i);
				types = remove(types, i);
			}
		}
	}

	private static int[] remove(int[] array, int i) {
		int[] shrunk = new int[array.length - 1];
		System.arraycopy(array, 0, shrunk, 0, i);
		System.arraycopy(array, i + 1, shrunk, i, shrunk.length - i);
		return shrunk;
	}

	public synchronized void draw(Graphics g) {
		int y = ArrayUtil.lineHeight + 4;
		for (int i = 0; i < texts.size(); i++, y += ArrayUtil.lineHeight) {
			String text = (String) texts.elementAt(i);
			int width = ArrayUtil.font.stringWidth(text) + 8;
			// the box fades out with age
			DrawUtil.fillAlphaRect(g, 4, y, width, ArrayUtil.fontHeight, 0, 60 - ages[i] * 2);
			g.setColor(COLORS[types[i] % COLORS.length]);
			g.drawString(text, 8, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
