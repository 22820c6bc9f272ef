import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The running game: the player, the bag, the money, the game mode, the record store helpers and
 * the save page. An instance is one game session and holds its challenge score.
 */
public class GameBase {
	private static final int START_MONEY = 500;
	public static Player player;
	// one {id, count} row per item; null is an empty bag
	public static int[][] items;
	public static int money;
	public static String playerName = "Người chơi";
	// the survival mode is the online challenge
	public static boolean survival = false;
	public static byte unlimitedAmmo;
	private static boolean saveMode;
	// the time of the saved slot, null while it is empty
	private static String slotTime;

	public int score;

	public static boolean isOnline() {
		return survival;
	}

	public static boolean isSurvival() {
		return survival;
	}

	/**
	 * Starts the game over: the player at the map's start, the map's pickups, the starting money
	 * and an empty bag, then the purchases counted since the last save.
	 */
	public static void newGame() {
		player = new Player();
		player.setPosition(MapData.startX, MapData.startY);
		items = null;
		money = START_MONEY;
		unlimitedAmmo = 0;
		Treasure.held.removeAllElements();
		GameMap.instance = new GameMap(MapData.width, MapData.height);
		PickupItem.reset();
		for (int i = 0; i < MapData.pickups.length; i++) {
			PickupItem.addPending(new PickupItem(MapData.pickups[i], MapData.pickupSpots[i][0],
					MapData.pickupSpots[i][1]));
		}
		GameCanvas.instance.session = new GameBase();
		PurchaseScreen.applyCounts();
	}

	public static void setUnlimitedAmmo(byte on) {
		unlimitedAmmo = on;
	}

	public static void writeField(DataOutputStream out, String value, String name)
			throws IOException {
		trace(name, value);
		out.writeUTF(value);
	}

	public static String readField(DataInputStream in, String name) throws IOException {
		String value = in.readUTF();
		trace(name, value);
		return value;
	}

	public static void writeByte(DataOutputStream out, byte value, String name) throws IOException {
		trace(name, "" + value);
		out.writeByte(value);
	}

	public static byte readByte(DataInputStream in, String name) throws IOException {
		byte value = in.readByte();
		trace(name, "" + value);
		return value;
	}

	private static void trace(String name, String value) {
		if (GameConfig.debugLoad) {
			Logger.log(name + " = " + value);
		}
	}

	/**
	 * Keeps data as the one record of the record store name.
	 */
	public static void saveBytes(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The record kept under name, or null when there is none.
	 */
	public static byte[] loadBytes(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			return null;
		}
	}

	/**
	 * Opens the save page: save mode writes the game to the slot, load mode reads it back.
	 */
	public static void setSaveMode(boolean save) {
		saveMode = save;
		slotTime = null;
		byte[] data = loadBytes(GameConfig.recordNames[1]);
		try {
			if (data != null) {
				slotTime = readField(new DataInputStream(new ByteArrayInputStream(data)), "time");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void drawBackground(Graphics g) {
		int top = BaseScreen.getContentTop() + 10;
		int width = GameCanvas.instance.width - 20;
		DrawUtil.drawPanel(g, 1, 10, top, width, ArrayUtil.lineHeight * 2 + 8);
		g.setColor(0xffffff);
		g.drawString("Hồ sơ 1", 16, top + 4, Graphics.TOP | Graphics.LEFT);
		g.drawString(slotTime == null ? "Trống" : slotTime, 16, top + 4 + ArrayUtil.lineHeight,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(saveMode ? "Bấm xác nhận để lưu" : "Bấm xác nhận để mở",
				GameCanvas.instance.width / 2, top + ArrayUtil.lineHeight * 2 + 16,
				Graphics.TOP | Graphics.HCENTER);
	}

	public static void handleSaveKey(int key) {
		if (key != KeyCodes.select && key != 8) {
			return;
		}
		try {
			if (saveMode) {
				save();
				ConfirmDialog.show("Lưu trữ thành công");
			} else if (slotTime == null) {
				ConfirmDialog.show("Chưa có hồ sơ lưu trữ");
			} else {
				load();
				ConfirmDialog.show("Đã mở hồ sơ " + slotTime);
			}
		} catch (IOException e) {
			ConfirmDialog.show(e.toString());
		}
	}

	// layout: time, money, item count and {id, count} rows, the four player values, unlimited ammo
	private static void save() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		String time = DrawUtil.formatTimestamp();
		writeField(out, time, "time");
		out.writeInt(money);
		out.writeShort(items == null ? 0 : items.length);
		for (int i = 0; items != null && i < items.length; i++) {
			out.writeInt(items[i][0]);
			out.writeInt(items[i][1]);
		}
		for (int i = 0; i < player.attrs.length; i++) {
			out.writeInt(player.attrs[i]);
		}
		writeByte(out, unlimitedAmmo, "unlimitedAmmo");
		saveBytes(GameConfig.recordNames[1], bytes.toByteArray());
		slotTime = time;
		PurchaseScreen.clearRecords();
	}

	private static void load() throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				loadBytes(GameConfig.recordNames[1])));
		readField(in, "time");
		money = in.readInt();
		items = null;
		for (int i = in.readShort(); i > 0; i--) {
			items = ArrayUtil.append(items, new int[] { in.readInt(), in.readInt() });
		}
		for (int i = 0; i < player.attrs.length; i++) {
			player.attrs[i] = in.readInt();
		}
		unlimitedAmmo = readByte(in, "unlimitedAmmo");
		PurchaseScreen.applyCounts();
	}
}
