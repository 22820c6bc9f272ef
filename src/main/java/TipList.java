import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Short messages over the play view; each fades and goes after a while.
 */
public final class TipList {
	private static final int LIFE = 30;
	private static final int[] COLORS = { 0xffffff, 0xffd040 };
	private Vector texts = new Vector();
	// {age, type} of each text; null while there is none
	private int[][] states;

	public synchronized void addTip(String text, int type) {
		texts.addElement(text);
		states = ArrayUtil.append(states, new int[] { 0, type });
	}

	public synchronized void update() {
		for (int i = texts.size() - 1; i >= 0; i--) {
			if (++states[i][0] > LIFE) {
				texts.removeElementAt(i);
				states = ArrayUtil.removeRow(states, i);
			}
		}
	}

	public synchronized void draw(Graphics g) {
		int y = ArrayUtil.lineHeight + 4;
		for (int i = 0; i < texts.size(); i++, y += ArrayUtil.lineHeight) {
			String text = (String) texts.elementAt(i);
			int width = ArrayUtil.font.stringWidth(text) + 8;
			// the box fades out with age
			DrawUtil.fillAlphaRect(g, 4, y, width, ArrayUtil.fontHeight, 0, 60 - states[i][0] * 2);
			g.setColor(COLORS[states[i][1] % COLORS.length]);
			g.drawString(text, 8, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
