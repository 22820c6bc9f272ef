import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list of text rows or RankItem rows. Style 1 marks the selected row; style 3 is a
 * plain list without a cursor, whose index stays on the first row shown.
 */
public final class MenuList {
	private static final byte PLAIN = 3;
	private byte style;
	private int x;
	private int y;
	private int width;
	private int gap;
	private int rowHeight;
	private int anchor;
	private Object[] items = new Object[0];
	private short index;
	private int top;
	public int visibleRows;

	public MenuList(byte style, int x, int y, int width, int height, int gap, int rowHeight,
			int anchor) {
		this.style = style;
		this.x = x;
		this.y = y;
		this.width = width;
		this.gap = gap;
		this.rowHeight = rowHeight;
		this.anchor = anchor;
		this.visibleRows = Math.max(1, (height + gap) / (rowHeight + gap));
	}

	public void setItems(String[] rows) {
		items = new Object[rows.length];
		System.arraycopy(rows, 0, items, 0, rows.length);
		setIndex(0);
	}

	public void add(Object row) {
		Object[] grown = new Object[items.length + 1];
		System.arraycopy(items, 0, grown, 0, items.length);
		grown[items.length] = row;
		items = grown;
	}

	public String getSelected() {
		return items.length == 0 ? null : items[index].toString();
	}

	public short getIndex() {
		return index;
	}

	/**
	 * Selects row i (kept inside the list) and scrolls as little as shows it.
	 */
	public void setIndex(int i) {
		index = (short) Math.max(0, Math.min(i, items.length - 1));
		if (index < top) {
			top = index;
		} else if (index >= top + visibleRows) {
			top = index - visibleRows + 1;
		}
	}

	/**
	 * Keys 1 and 6 move one row up and down; with wrap the ends lead round to each other.
	 */
	public void handleKey(int key, boolean wrap) {
		setIndex(DrawUtil.stepFrameIndex(index, 0, items.length - 1, key, wrap));
		if (style == PLAIN) {
			index = (short) top;
		}
	}

	public void draw(Graphics g) {
		for (int i = top; i < items.length && i < top + visibleRows; i++) {
			int rowY = y + (i - top) * (rowHeight + gap);
			if (style != PLAIN && i == index) {
				DrawUtil.fillAlphaRect(g, x, rowY, width, rowHeight, 0x62869e, 70);
			}
			if (items[i] instanceof RankItem) {
				((RankItem) items[i]).draw(g, x, rowY, width);
			} else {
				g.setColor(i == index && style != PLAIN ? 0xffd040 : 0xffffff);
				int textX = (anchor & Graphics.HCENTER) != 0 ? x + width / 2
						: (anchor & Graphics.RIGHT) != 0 ? x + width : x + 4;
				g.drawString(items[i].toString(), textX, rowY + (rowHeight - ArrayUtil.fontHeight) / 2,
						anchor);
			}
		}
	}
}
