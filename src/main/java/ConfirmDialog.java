import javax.microedition.lcdui.Graphics;

/**
 * A dialog over everything else. A message closes on any key (one shown with showAndClose also
 * closes the open screen); a yes/no dialog's type says what yes does: 4 starts the game over, 7
 * fetches the challenge ranking, 9 opens the login form.
 */
public final class ConfirmDialog {
	private static final byte MESSAGE = 0;
	private static final byte CLOSE_SCREEN = 1;
	public static ConfirmDialog current;
	private byte type;
	private TextPanel text;

	private ConfirmDialog(String msg, byte type) {
		GameCanvas canvas = GameCanvas.instance;
		this.type = type;
		this.text = new TextPanel((byte) 2, 10, canvas.height / 4, canvas.width - 20,
				canvas.height / 2, 3);
		this.text.setText(msg == null ? "" : msg, null, Graphics.TOP | Graphics.LEFT, 0xffffff);
	}

	public static void show(String msg) {
		current = new ConfirmDialog(msg, MESSAGE);
	}

	public static void show(String msg, byte type) {
		current = new ConfirmDialog(msg, type);
	}

	public static void showAndClose(String msg) {
		current = new ConfirmDialog(msg, CLOSE_SCREEN);
	}

	public void draw(Graphics g) {
		text.draw(g);
		text.update();
		if (type > CLOSE_SCREEN) {
			BaseScreen.drawSoftKeys(g, (byte) 4, "Có", "Không");
		} else {
			BaseScreen.drawSoftKeys(g, (byte) 4, "Chắc chắn", "");
		}
	}

	/**
	 * Yes is the left soft key (select) or the centre key (fire), no the right soft key.
	 */
	public void handleKey(int key) {
		boolean yes = key == KeyCodes.select || key == 8;
		if (type > CLOSE_SCREEN && !yes && key != KeyCodes.back) {
			return;
		}
		current = null;
		if (type == CLOSE_SCREEN) {
			BaseScreen.closeScreen();
		} else if (yes && type == 4) {
			GameBase.newGame();
			BaseScreen.closeScreen();
		} else if (yes && type == 7) {
			ChallengeRankManager.fetchRankList(new ServerReplyHandler());
		} else if (yes && type == 9) {
			Main.disp.setCurrent(new AuthForm((byte) 1));
		}
	}
}
