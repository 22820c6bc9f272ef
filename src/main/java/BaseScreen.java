import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen opened over the play view, and the drawing parts, pages and screen switches the
 * screens share. The open screen is current; null is the play view.
 */
public abstract class BaseScreen {
	public static BaseScreen current;
	// the state screen's menu icon, kept while the screens it opens are shown
	protected static byte selected;
	protected TextPanel textPanel;
	private static Image headerImage;

	private static TextPanel tipPanel;
	private static String[] tipPages;
	private static int tipPage;
	private static boolean tipRead;

	private static final String[] SETTING_NAMES = { "Hiệu ứng trong suốt", "Chữ viền" };
	private static boolean[] settingValues;
	private static int settingIndex;

	public abstract void paint(Graphics g);

	public abstract void handleKey(int key);

	private static int screenWidth() {
		return GameCanvas.instance.width;
	}

	private static int screenHeight() {
		return GameCanvas.instance.height;
	}

	/**
	 * The y below the title that drawTitle draws.
	 */
	public static byte getContentTop() {
		return (byte) (ArrayUtil.fontHeight + 8);
	}

	public static int getSoftKeyHeight() {
		return ArrayUtil.fontHeight + 2;
	}

	public static int getFooterHeight() {
		return getSoftKeyHeight() + 4;
	}

	public static int getHeaderHeight() {
		return header().getHeight() + 6;
	}

	// the row under a menu that shows the money
	public static int getMenuBottom() {
		return ArrayUtil.fontHeight + 2;
	}

	/**
	 * The room the note bar and the soft keys take at the bottom.
	 */
	public static int noteOffset() {
		return ArrayUtil.lineHeight + 8 + getFooterHeight();
	}

	private static Image header() {
		if (headerImage == null) {
			headerImage = DrawUtil.loadImageOrLog(null, "/sys/titlesys.png", 2, true);
		}
		return headerImage;
	}

	/**
	 * Places the note bar, the text panel above the soft keys.
	 */
	protected void loadBarLayout() {
		textPanel = new TextPanel((byte) 1, 4, screenHeight() - noteOffset(), screenWidth() - 8,
				ArrayUtil.lineHeight + 6, 5);
	}

	public static void drawTitle(Graphics g, String title) {
		g.setColor(0x1b2d45);
		g.fillRect(0, 0, screenWidth(), getContentTop() - 2);
		g.setColor(0xffffff);
		g.drawString(title, screenWidth() / 2, 3, Graphics.TOP | Graphics.HCENTER);
	}

	protected void drawPanel(Graphics g, int x, int y, int width, int height) {
		DrawUtil.drawPanel(g, 2, x, y, width, height);
	}

	protected void drawPanelBody(Graphics g, int x, int y, int width, int height, int innerY,
			int innerHeight) {
		DrawUtil.drawPanel(g, 3, x, y, width, height);
		DrawUtil.fillAlphaRect(g, x + 6, innerY, width - 12, innerHeight, 0, 40);
	}

	/**
	 * The title cell of the state screen's selected icon, over the top of the panel.
	 */
	protected void drawHeader(Graphics g) {
		Image title = header();
		int cellWidth = title.getWidth() / 5;
		DrawUtil.drawPanel(g, 1, (screenWidth() - cellWidth) / 2 - 6, 4, cellWidth + 12,
				getHeaderHeight());
		ArrayUtil.drawFrame(g, title, cellWidth, title.getHeight(), selected, screenWidth() / 2,
				7, Graphics.TOP | Graphics.HCENTER);
	}

	protected void drawSoftKeys(Graphics g, byte type) {
		drawSoftKeys(g, type, "Chắc chắn", "trở về");
	}

	/**
	 * The soft key labels at the bottom; type 4 lays a dark strip under them.
	 */
	public static void drawSoftKeys(Graphics g, byte type, String left, String right) {
		int y = screenHeight() - getSoftKeyHeight();
		if (type == 4) {
			g.setColor(0x0d1927);
			g.fillRect(0, y, screenWidth(), getSoftKeyHeight());
		}
		DrawUtil.drawTextColored(g, left, 2, y + 1, 0xffffff, 0, Graphics.TOP | Graphics.LEFT);
		DrawUtil.drawTextColored(g, right, screenWidth() - 2, y + 1, 0xffffff, 0,
				Graphics.TOP | Graphics.RIGHT);
	}

	protected void drawMoney(Graphics g, int money, int x, int y, int anchor) {
		g.setColor(0xffd040);
		g.drawString("tiền " + money, x, y, anchor);
	}

	protected static void drawCursor(Graphics g, int centerX, int centerY) {
		g.setColor(0xffd040);
		DrawUtil.drawRectOutline(g, centerX - 15, centerY - 15, 30, 30);
	}

	protected void drawLabel(Graphics g, String text, int x, int y, int anchor) {
		DrawUtil.drawTextColored(g, text, x, y, 0xffffff, 0, anchor);
	}

	/**
	 * A bar filled to value of max.
	 */
	protected static void drawStatBar(Graphics g, int value, int color, int max, int backColor,
			int x, int y, int width) {
		g.setColor(backColor);
		g.fillRect(x, y, width, 4);
		g.setColor(color);
		g.fillRect(x, y, width * value / max, 4);
	}

	protected static void drawStatTail(Graphics g, int value, int max, int x, int y, int anchor) {
		g.setColor(0xffffff);
		g.drawString(value + "/" + max, x, y, anchor);
	}

	protected static Image pickMenuImage(Image shown, Image hidden, boolean chosen) {
		return chosen ? shown : hidden;
	}

	protected void drawFooter(Graphics g) {
		textPanel.draw(g);
		textPanel.update();
	}

	/**
	 * Opens screen type 3, the item screen, over data in mode (1: buy, 2: the bag).
	 */
	protected void openScreen(byte type, Object data, byte mode) {
		if (type == 3) {
			current = new ItemScreen(data, mode);
		}
	}

	/**
	 * Goes to screen type 5, the state screen.
	 */
	public static void switchScreen(byte type) {
		if (type == 5) {
			current = new StateScreen();
		}
	}

	/**
	 * Back to the play view.
	 */
	public static void closeScreen() {
		current = null;
	}

	/**
	 * Opens what a state screen icon stands for: 1 the bag, 3 the system menu, 4 the shop.
	 */
	protected void openSelected(int icon) {
		if (icon == 1) {
			openScreen((byte) 3, GameBase.items, (byte) 2);
		} else if (icon == 3) {
			current = new MenuScreen();
		} else if (icon == 4) {
			current = new PurchaseScreen();
		}
	}

	protected void confirmSelection() {
		closeScreen();
	}

	/**
	 * The tips of /data/chapter.txt, one line a page.
	 */
	protected static void showTips() {
		tipPages = ArrayUtil.splitBetween(ArrayUtil.readText("/data/chapter.txt"), "tips:",
				"tipsEnd", "\r\n");
		tipPanel = new TextPanel((byte) 1, 8, getContentTop() + 6, screenWidth() - 16,
				screenHeight() - getContentTop() - getFooterHeight() - 12, 3);
		tipPage = 0;
		showTipPage();
	}

	// the tips count as read once their last page is shown
	private static void showTipPage() {
		tipRead = tipRead || tipPage >= tipPages.length - 1;
		tipPanel.setText(tipPages.length == 0 ? "" : tipPages[tipPage]);
	}

	protected static void drawTips(Graphics g) {
		tipPanel.draw(g);
		tipPanel.update();
		g.setColor(0xffffff);
		g.drawString((tipPage + 1) + "/" + tipPages.length, screenWidth() - 10,
				screenHeight() - getFooterHeight() - 6, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static boolean isTipRead() {
		return tipRead;
	}

	/**
	 * Up and left turn back a page; any other key turns to the next.
	 */
	public static void handleTipKey(int key) {
		tipPage = key == 1 || key == 2 ? Math.max(0, tipPage - 1)
				: Math.min(tipPage + 1, Math.max(0, tipPages.length - 1));
		showTipPage();
	}

	/**
	 * Leaving the tips: the next visit starts from the first page, unread.
	 */
	protected static void resumeTips() {
		tipPage = 0;
		tipRead = false;
	}

	/**
	 * The display settings DrawUtil reads, changed on the page and kept by applySettings.
	 */
	protected void showSettings() {
		settingValues = new boolean[] { GameConfig.useAlphaCache, GameConfig.useFancyText };
		settingIndex = 0;
	}

	protected void drawSettings(Graphics g) {
		int y = getContentTop() + 10;
		for (int i = 0; i < SETTING_NAMES.length; i++, y += ArrayUtil.lineHeight + 8) {
			DrawUtil.drawPanel(g, i == settingIndex ? 2 : 1, 10, y, screenWidth() - 20,
					ArrayUtil.lineHeight + 4);
			g.setColor(i == settingIndex ? 0xffd040 : 0xffffff);
			g.drawString(SETTING_NAMES[i] + ": " + (settingValues[i] ? "Bật" : "Tắt"), 16, y + 3,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Select toggles the selected setting; other keys move between them.
	 */
	public static void handleSettingsKey(int key) {
		if (key == KeyCodes.select || key == 8) {
			settingValues[settingIndex] = !settingValues[settingIndex];
		} else {
			settingIndex = DrawUtil.stepFrameIndex(settingIndex, 0, SETTING_NAMES.length - 1, key, true);
		}
	}

	protected void applySettings() {
		GameConfig.useAlphaCache = settingValues[0];
		GameConfig.useFancyText = settingValues[1];
		DrawUtil.clearAlphaCaches();
	}
}
