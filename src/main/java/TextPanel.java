import javax.microedition.lcdui.Graphics;

/**
 * A box of text lines wrapped to its width. Text taller than the box scrolls up, one pixel every
 * speed + 1 updates, and comes round again from below.
 */
public final class TextPanel {
	private byte style;
	private int x;
	private int y;
	private int width;
	private int height;
	private int speed;
	private String[] lines = new String[0];
	private int[] anchors = new int[0];
	private int[] colors = new int[0];
	private int offset;
	private int tick;

	/**
	 * Styles 1 to 3 draw a DrawUtil panel behind the text.
	 */
	public TextPanel(byte style, int x, int y, int width, int height, int speed) {
		this.style = style;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.speed = speed;
	}

	/**
	 * Adds text broken at each sep (none when null) and wrapped at spaces to the width.
	 */
	public void addLine(String text, String sep, int anchor, int color) {
		String[] parts = sep == null ? new String[] { text } : ArrayUtil.split(text, sep, false);
		for (int p = 0; p < parts.length; p++) {
			String line = "";
			String[] words = ArrayUtil.split(parts[p], " ", true);
			for (int w = 0; w < words.length; w++) {
				String longer = line.length() == 0 ? words[w] : line + " " + words[w];
				if (line.length() > 0 && ArrayUtil.font.stringWidth(longer) > width - 8) {
					addWrapped(line, anchor, color);
					longer = words[w];
				}
				line = longer;
			}
			addWrapped(line, anchor, color);
		}
	}

	private void addWrapped(String line, int anchor, int color) {
		lines = ArrayUtil.append(lines, line);
		anchors = ArrayUtil.append(anchors, anchor);
		colors = ArrayUtil.append(colors, color);
	}

	public void setText(String text) {
		setText(text, "|", Graphics.TOP | Graphics.LEFT, 0xffffff);
	}

	public void setText(String text, String sep, int anchor, int color) {
		clear();
		addLine(text, sep, anchor, color);
	}

	public void clear() {
		lines = new String[0];
		anchors = new int[0];
		colors = new int[0];
		reset();
	}

	public void reset() {
		offset = 0;
		tick = 0;
	}

	public void update() {
		int textHeight = lines.length * ArrayUtil.lineHeight;
		if (textHeight > height - 8 && tick++ >= speed) {
			tick = 0;
			if (++offset > textHeight) {
				offset = 8 - height;
			}
		}
	}

	public void draw(Graphics g) {
		if (style >= 1 && style <= 3) {
			DrawUtil.drawPanel(g, style, x, y, width, height);
		}
		DrawUtil.pushClip(g, x + 2, y + 2, width - 4, height - 4);
		for (int i = 0; i < lines.length; i++) {
			int lineX = (anchors[i] & Graphics.HCENTER) != 0 ? x + width / 2
					: (anchors[i] & Graphics.RIGHT) != 0 ? x + width - 4 : x + 4;
			g.setColor(colors[i]);
			g.drawString(lines[i], lineX, y + 4 + i * ArrayUtil.lineHeight - offset, anchors[i]);
		}
		DrawUtil.popClip(g);
	}
}
