import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas the game runs on. Its loop steps the play view about 15 times a second
 * while no screen, rank list or dialog is open, and repaints.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static GameCanvas instance;
	public static Random random = new Random();
	public short width;
	public short height;
	public int frameCount;
	public GameView gameView;
	public GameBase session;
	private volatile boolean running;

	public GameCanvas() {
		setFullScreenMode(true);
		instance = this;
		width = (short) getWidth();
		height = (short) getHeight();
		gameView = new GameView();
	}

	/**
	 * Loads the pickup icons, so that the sheets are kept before the first pickup is built.
	 */
	public static void loadImages() {
		for (int i = 0; i < ItemData.iconNames.length; i++) {
			ResourceLoader.loadSprite(null, "/icon/" + ItemData.iconNames[i], 1, false);
		}
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (BaseScreen.current == null && ConfirmDialog.current == null
					&& !ChallengeRankManager.hasRankData()) {
				gameView.update();
			}
			repaint();
			serviceRepaints();
			frameCount++;
			try {
				Thread.sleep(Math.max(1, 66 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void paint(Graphics g) {
		BaseScreen screen = BaseScreen.current;
		if (screen != null) {
			g.setColor(0x0d1927);
			g.fillRect(0, 0, width, height);
			screen.paint(g);
		} else {
			gameView.paint(g);
		}
		if (ChallengeRankManager.hasRankData()) {
			ChallengeRankManager.drawRankScreen(g);
		}
		ChallengeRankManager.drawConnecting(g);
		ConfirmDialog dialog = ConfirmDialog.current;
		if (dialog != null) {
			dialog.draw(g);
		}
	}

	/**
	 * Soft keys keep their codes, '*' and '#' come as they are, other keys become game actions (the
	 * centre key is the fire action, 8). The key goes to the open dialog, else the rank list, else
	 * the open screen, else the play view.
	 */
	protected void keyPressed(int keyCode) {
		int key = keyCode;
		if (keyCode != KeyCodes.softLeft && keyCode != KeyCodes.softRight && keyCode != 42
				&& keyCode != 35) {
			key = getGameAction(keyCode);
		}
		ConfirmDialog dialog = ConfirmDialog.current;
		BaseScreen screen = BaseScreen.current;
		if (dialog != null) {
			dialog.handleKey(key);
		} else if (ChallengeRankManager.hasRankData()) {
			if (key == KeyCodes.back) {
				ChallengeRankManager.resetRank();
			} else {
				ChallengeRankManager.handleRankKey(key);
			}
		} else if (screen != null) {
			screen.handleKey(key);
		} else {
			gameView.handleKey(key);
		}
		repaint();
	}
}
