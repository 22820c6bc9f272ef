import javax.microedition.lcdui.Graphics;

/**
 * A sprite sheet drawn at a position, stepping through the frames of one action.
 */
public final class Sprite {
	private SpriteSheet sheet;
	private int action;
	private byte frame;
	private int x;
	private int y;

	public Sprite(SpriteSheet sheet) {
		this.sheet = sheet;
	}

	public void setAnimation(int action) {
		this.action = action;
		this.frame = 0;
	}

	public void setFrame(byte frame) {
		this.frame = frame;
	}

	public byte getFrameIndex() {
		return frame;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void paint(Graphics g) {
		sheet.drawFrame(g, action, frame, x, y, false);
	}

	/**
	 * Steps to the next frame; after the last one it starts over when looping, else it stays.
	 */
	public void update(boolean loop) {
		if (frame + 1 < sheet.getFrameCount(action)) {
			frame++;
		} else if (loop) {
			frame = 0;
		}
	}

	/**
	 * The current frame's bounds, relative to the position.
	 */
	public short[] getBounds() {
		return sheet.getFrameBounds(action, frame);
	}

	/**
	 * The first count boxes of the given type (0: any) in a frame, placed at the position.
	 */
	public short[] getRect(int frameIndex, short type, byte count) {
		short[] boxes = sheet.getBoxes(action, frameIndex, x, y, type, false);
		if (boxes == null || boxes.length <= count * 4) {
			return boxes;
		}
		short[] first = new short[count * 4];
		System.arraycopy(boxes, 0, first, 0, first.length);
		return first;
	}
}
