/**
 * The map of /data/map.txt: its size, where the player starts and the pickups lying on it
 * (x, y, then the pickup's data: kind 1 money and its amount, kind 2 an item id and its count).
 */
public final class MapData {
	public static int width;
	public static int height;
	public static int startX;
	public static int startY;
	public static int[][] pickupSpots;
	public static short[][] pickups;

	public static void load() {
		String text = ArrayUtil.readText("/data/map.txt");
		width = ArrayUtil.readInt(text, "width");
		height = ArrayUtil.readInt(text, "height");
		startX = ArrayUtil.readInt(text, "startX");
		startY = ArrayUtil.readInt(text, "startY");
		String[][] rows = ArrayUtil.parseTable(text, "pickup:", "pickupEnd", null, "\t");
		pickupSpots = new int[rows.length][2];
		pickups = new short[rows.length][3];
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				int value = ArrayUtil.parseLevel(rows[i][j]);
				if (j < 2) {
					pickupSpots[i][j] = value;
				} else {
					pickups[i][j - 2] = (short) value;
				}
			}
		}
	}
}
