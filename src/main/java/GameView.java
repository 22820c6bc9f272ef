import javax.microedition.lcdui.Graphics;

/**
 * The play view: the map with the player and the pickups, the tips over it; arrow keys move the
 * player and the left soft key opens the state screen.
 */
public final class GameView {
	private static final int STEP = 8;
	public TipList tipList = new TipList();

	/**
	 * One frame of play. In the survival mode each second survived adds a point to the score.
	 */
	public void update() {
		PickupItem.flushPending();
		PickupItem.updateAll();
		tipList.update();
		if (GameBase.isSurvival() && GameCanvas.instance.frameCount % 15 == 0) {
			GameCanvas.instance.session.score++;
		}
	}

	public void paint(Graphics g) {
		GameCanvas canvas = GameCanvas.instance;
		GameMap map = GameMap.instance;
		// the camera follows the player and stays on the map
		int cameraX = Math.max(0, Math.min(GameBase.player.x - canvas.width / 2, map.width - canvas.width));
		int cameraY = Math.max(0, Math.min(GameBase.player.y - canvas.height / 2, map.height - canvas.height));
		g.setColor(0);
		g.fillRect(0, 0, canvas.width, canvas.height);
		g.translate(-cameraX, -cameraY);
		map.paint(g);
		GameBase.player.render(g);
		g.translate(cameraX, cameraY);
		PickupItem.renderAll(g, cameraX, cameraY);
		tipList.draw(g);
		g.setColor(0xffd040);
		g.drawString("tiền " + GameBase.money, canvas.width - 4, 2, Graphics.TOP | Graphics.RIGHT);
		BaseScreen.drawSoftKeys(g, (byte) 5, "Trạng thái", "");
	}

	public void handleKey(int key) {
		Player player = GameBase.player;
		if (key == KeyCodes.softLeft) {
			BaseScreen.switchScreen((byte) 5);
		} else if (key == 1 || key == 6) {
			player.y = Math.max(0, Math.min(player.y + (key == 1 ? -STEP : STEP), GameMap.instance.height));
		} else if (key == 2 || key == 5) {
			player.x = Math.max(0, Math.min(player.x + (key == 2 ? -STEP : STEP), GameMap.instance.width));
		}
	}
}
