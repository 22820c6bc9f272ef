/**
 * The item table of /data/item.txt: one row per item (id, name, type, two effect values, price)
 * and the ids the shop sells. ItemBag reads the effects by type: type 1 heals (effect 1: HP +n,
 * 2: full HP, 3: stamina +n, 4: n seconds without stamina cost, 5: cure poison), type 2 raises a
 * limit (1: max HP +n, 2: max stamina +n), type 6 is a bundle of n items of another id and type 7
 * a treasure.
 */
public final class ItemData {
	public static boolean useDefaultText = true;
	public static short[] idTable;
	public static String[] itemNames;
	public static byte[] types;
	public static int[][] effects;
	public static int[] prices;
	public static short[] shopList;
	// the pickup icon of each type
	public static short[] typeIdTable = { 0, 1, 2, 3, 6, 7 };
	public static String[] iconNames = { "box.av", "money.av", "potion.av", "ammo.av", "box.av", "box.av" };

	public static void load() {
		String text = ArrayUtil.readText("/data/item.txt");
		String[][] rows = ArrayUtil.parseTable(text, "item:", "itemEnd", null, "\t");
		idTable = new short[rows.length];
		itemNames = new String[rows.length];
		types = new byte[rows.length];
		effects = new int[rows.length][2];
		prices = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			idTable[i] = (short) ArrayUtil.parseLevel(rows[i][0]);
			itemNames[i] = rows[i][1];
			types[i] = (byte) ArrayUtil.parseLevel(rows[i][2]);
			effects[i][0] = ArrayUtil.parseLevel(rows[i][3]);
			effects[i][1] = ArrayUtil.parseLevel(rows[i][4]);
			prices[i] = ArrayUtil.parseLevel(rows[i][5]);
		}
		String[] shop = ArrayUtil.splitBetween(text, "shop:", "shopEnd", "\r\n");
		shopList = new short[shop.length];
		for (int i = 0; i < shop.length; i++) {
			shopList[i] = (short) ArrayUtil.parseLevel(shop[i]);
		}
	}

	/**
	 * The position of value in table, or -1.
	 */
	public static short indexOf(short[] table, int value) {
		for (short i = 0; i < table.length; i++) {
			if (table[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
