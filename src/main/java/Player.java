/*
 * Holds the hero's HP and stamina in attrs, with healing capped at each maximum, and a poison flag
 * that also sets the body colour. It draws a body and a head inside a box 16 wide and 24 tall that
 * stands above (x, y). Every rectangle query returns that same box.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The hero. Its position is the middle of its feet.
 */
public final class Player extends GameObject {
	private static final int WIDTH = 16;
	private static final int HEIGHT = 24;
	// {max HP, HP, max stamina, stamina}
	public int[] attrs = { 100, 100, 100, 100 };
	public boolean poisoned;
	// seconds in which stamina is not spent
	public int staminaFreeTime;

	public Player() {
		this.objectType = 1;
	}

	public int getTopY() {
		return y - HEIGHT;
	}

	/**
	 * The kind is ignored: at (50, 100) the box is {42, 76, 16, 24}.
	 */
	public short[] getRectFor(int kind) {
		return new short[] { (short) (x - WIDTH / 2), (short) (y - HEIGHT), WIDTH, HEIGHT };
	}

	public short[] getRect() {
		return getRectFor(1);
	}

	public void render(Graphics g) {
		g.setColor(poisoned ? 0x5fa83a : 0x3a6fd8);
		g.fillRect(x - WIDTH / 2, y - HEIGHT + 8, WIDTH, HEIGHT - 8);
		g.setColor(0xf0c8a0);
		g.fillArc(x - 5, y - HEIGHT, 10, 10, 0, 360);
	}

	public void renderBounds(Graphics g) {
		g.setColor(0xff0000);
		DrawUtil.drawRectOutline(g, x - WIDTH / 2, y - HEIGHT, WIDTH, HEIGHT);
	}

	public void addHp(int amount) {
		// Healing stops at max HP, while a negative amount lowers HP with no floor.
		attrs[1] = Math.min(attrs[1] + amount, attrs[0]);
	}

	public void addStamina(int amount) {
		attrs[3] = Math.min(attrs[3] + amount, attrs[2]);
	}

	public void setStaminaFreeTime(int seconds) {
		staminaFreeTime = seconds;
	}

	public void curePoison() {
		poisoned = false;
	}

	public void revive() {
		attrs[1] = attrs[0];
		attrs[3] = attrs[2];
		poisoned = false;
	}
}
