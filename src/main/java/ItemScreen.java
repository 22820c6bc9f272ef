/*
 * Builds its rows from a passed list of item ids in mode 1 or from GameBase.items in mode 2, and
 * keeps the id of each row in ids so the cursor index maps back to an item. A select buys or uses
 * that item. After a use, fill rebuilds the list from the changed bag.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The item screen. Mode 1 sells the goods of a list of item ids for money; mode 2 shows the bag
 * and uses the selected item.
 */
public final class ItemScreen extends BaseScreen {
	private byte mode;
	private short[] goods;
	private int[] ids;
	private MenuList list;

	public ItemScreen(Object data, byte mode) {
		this.mode = mode;
		if (mode == 1) {
			goods = (short[]) data;
		}
		fill();
	}

	private void fill() {
		// Mode 1 needs data to be a short[]; in mode 2 a null bag gives an empty list.
		int count = mode == 1 ? goods.length : GameBase.items == null ? 0 : GameBase.items.length;
		String[] rows = new String[count];
		ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = mode == 1 ? goods[i] : GameBase.items[i][0];
			// Each id must be in ItemData.idTable, since a -1 from indexOf is used directly as an
			// index.
			int at = ItemData.indexOf(ItemData.idTable, ids[i]);
			rows[i] = ItemData.itemNames[at]
					+ (mode == 1 ? "  " + ItemData.prices[at] : " x" + GameBase.items[i][1]);
		}
		// The cursor survives a rebuild; setIndex clamps it, so with 3 rows and the last one used
		// up, index 2 of 2 rows becomes 1.
		int keep = list == null ? 0 : list.getIndex();
		// The list fills the height between the title area and the footer and menu area, 4 pixels
		// in from each.
		int top = getContentTop() + 4;
		list = new MenuList((byte) 1, 8, top, GameCanvas.instance.width - 16,
				GameCanvas.instance.height - top - getFooterHeight() - getMenuBottom() - 4, 2,
				ArrayUtil.lineHeight + 4, Graphics.TOP | Graphics.LEFT);
		list.setItems(rows);
		list.setIndex(keep);
	}

	public void paint(Graphics g) {
		drawTitle(g, mode == 1 ? "cửa hàng mang theo" : "dụng cụ");
		if (ids.length == 0) {
			g.setColor(0xffffff);
			g.drawString("Trống", GameCanvas.instance.width / 2, getContentTop() + 10,
					Graphics.TOP | Graphics.HCENTER);
		}
		list.draw(g);
		drawMoney(g, GameBase.money, GameCanvas.instance.width - 8,
				GameCanvas.instance.height - getFooterHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		drawSoftKeys(g, (byte) 4);
	}

	/**
	 * Back returns to the shop menu (mode 1) or the state screen (mode 2).
	 */
	public void handleKey(int key) {
		if (key == KeyCodes.back) {
			if (mode == 1) {
				current = new PurchaseScreen();
			} else {
				switchScreen((byte) 5);
			}
		} else if (key == 1 || key == 6) {
			list.handleKey(key, true);
		} else if ((key == KeyCodes.select || key == 8) && ids.length > 0) {
			int id = ids[list.getIndex()];
			int at = ItemData.indexOf(ItemData.idTable, id);
			if (mode == 2) {
				ItemBag.useItem(id, true);
				fill();
			} else if (GameBase.money < ItemData.prices[at]) {
				current = new PurchaseScreen(PurchaseScreen.TYPE_MONEY);
			} else {
				// The price comes off the money before the item goes into the bag.
				GameBase.money -= ItemData.prices[at];
				ItemBag.addItem(id, 1);
				ConfirmDialog.show("mua thành công " + ItemData.itemNames[at]);
			}
		}
	}
}
