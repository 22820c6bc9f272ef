/*
 * Checks SpriteSheet loading and drawing, DrawUtil's translucent fills and clip stack, and
 * ResourceLoader's sheet sharing, by drawing on a 60 by 30 white image and reading pixels back.
 * sheet() loads a sheet file and then its images, with an optional colour map and a mask value.
 * drawn() paints the first frame at (30, 20) and samples row 14, so the sign of dx picks the side
 * of the anchor. Several checks repeat for each GameConfig.imageMode from 0 to 2, which finally
 * blocks reset to 0.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {
	static final int W = 0xffffff, RED = 0xff0000, BLUE = 0x0000ff, GOLD = 0xf0c020;
	static final String MONEY = "/icon/money.av", FLIP = "/sheet/flip.av";

	static SpriteSheet sheet(String path, int[] from, int[] to, int mask) {
		Emulator.start();
		SpriteSheet s = new SpriteSheet();
		assertTrue(path, s.loadPath(path));
		s.loadImages("pics", null, null, from, to, mask, false, false, 1);
		return s;
	}

	static Image canvas() {
		Image img = Image.createImage(60, 30);
		Graphics g = img.getGraphics();
		g.setColor(W);
		g.fillRect(0, 0, 60, 30);
		return img;
	}

	// frame 0 drawn at (30, 20) over white, read at (30 + dx, 14)
	static int drawn(SpriteSheet s, boolean flip, int dx) {
		Image img = canvas();
		s.drawFrame(img.getGraphics(), 0, 0, 30, 20, flip);
		return Emulator.pixel(img, 30 + dx, 14);
	}

	/**
	 * Compares the three 8-bit channels at shifts 0, 8 and 16 and allows a difference of 2 in
	 * each; for example 0x7f against 0x80 passes.
	 */
	static void near(int want, int got) {
		for (int c = 0; c < 24; c += 8) {
			assertTrue(Integer.toHexString(got), Math.abs((want >> c & 0xff) - (got >> c & 0xff)) <= 2);
		}
	}

	static int[] clip(Graphics g) {
		return new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
	}

	@Test
	public void onlyDataOfFormatVersion1Loads() {
		Emulator.start();
		SpriteSheet s = new SpriteSheet();
		// money.av has one action of two frames and a single image.
		assertTrue(s.loadPath(MONEY));
		assertEquals(1, s.getActionCount());
		assertEquals(2, s.getFrameCount(0));
		assertArrayEquals(new String[] { "money.png" }, s.getImageNames());
		// same bytes as money.av but version 2
		SpriteSheet bad = new SpriteSheet();
		assertFalse(bad.loadPath("/sheet/version2.av"));
		// A rejected sheet has no actions, names or bounds, and loading images and drawing it
		// afterwards leave the canvas white.
		assertEquals(0, bad.getActionCount());
		assertNull(bad.getImageNames());
		assertNull(bad.getFrameBounds(0, 0));
		bad.loadImages("pics", null, null, null, null, -1, false, false, 1);
		assertEquals(W, drawn(bad, false, 0));
		assertFalse(new SpriteSheet().loadPath("/sheet/missing.av"));
	}

	@Test
	public void imagesAreRecolouredMaskedReplacedAndFaded() {
		int[] gold = { GOLD };
		// The map turns GOLD into BLUE. Mask 50 halves a colour, so 0x0000ff becomes 0x00007f and
		// unmapped gold 0xf0c020 becomes 0x786010, while -1 leaves it whole.
		assertEquals(BLUE, drawn(sheet(MONEY, gold, new int[] { BLUE }, -1), false, 0));
		assertEquals(0x00007f, drawn(sheet(MONEY, gold, new int[] { BLUE }, 50), false, 0));
		assertEquals(0x786010, drawn(sheet(MONEY, null, null, 50), false, 0));
		try {
			for (int mode = 0; mode < 3; mode++) {
				GameConfig.imageMode = (byte) mode;
				SpriteSheet s = sheet(MONEY, null, null, -1);
				assertEquals(GOLD, drawn(s, false, 0));
				// Names are matched regardless of case, since "MONEY.PNG" replaces money.png in
				// every image mode.
				s.replaceImages(new String[] { "MONEY.PNG" }, new String[] { "potion.png" });
				assertEquals("mode " + mode, 0xe04060, drawn(s, false, 0));
			}
		} finally {
			GameConfig.imageMode = 0;
		}
		SpriteSheet s = sheet(MONEY, null, null, -1);
		// renderMode 2 draws nothing until buildFadedImages has made the faded copies; after that
		// the gold comes out lighter, about 0xf3cd4d.
		s.renderMode = 2;
		assertEquals(W, drawn(s, false, 0));
		s.buildFadedImages(0, 0);
		near(0xf3cd4d, drawn(s, false, 0));
	}

	// flip.av: half.png is red on the left, blue on the right; frame 0 puts it at (2, -12) and
	// has boxes (2, -12, 12, 12) of type 1 and (-4, -4, 6, 4) of type 2; frame 1 is at (-20, -4)
	@Test
	public void boundsBoxesAndFlipsMirrorAboutX() {
		SpriteSheet m = sheet(MONEY, null, null, -1);
		// Bounds are x, y, width and height from the anchor, and a frame index past the last one
		// gives null.
		assertArrayEquals(new short[] { -6, -12, 12, 12 }, m.getFrameBounds(0, 0));
		assertArrayEquals(new short[] { -6, -13, 12, 13 }, m.getFrameBounds(0, 1));
		assertNull(m.getFrameBounds(0, 2));
		SpriteSheet f = sheet(FLIP, null, null, -1);
		assertArrayEquals(new short[] { 0, -12, 14, 12 }, f.getFrameBounds(0, 0));
		// getBounds joins every frame: x from frame 1's -20 to frame 0's 14 gives width 34, and y
		// from -12 to 8 gives height 20.
		assertArrayEquals(new short[] { -20, -12, 34, 20 }, f.getBounds());
		// Boxes are moved by the position (100, 50), so (2, -12) becomes (102, 38) and (-4, -4)
		// becomes (96, 46); type 0 returns both.
		assertArrayEquals(new short[] { 102, 38, 12, 12, 96, 46, 6, 4 }, f.getBoxes(0, 0, 100, 50, 0, false));
		// Flipped boxes mirror about the anchor x, so x becomes 100 - (2 + 12) = 86 and 100 - (-4
		// + 6) = 98, with sizes kept; types 1 and 2 each return only their own box.
		assertArrayEquals(new short[] { 86, 38, 12, 12 }, f.getBoxes(0, 0, 100, 50, 1, true));
		assertArrayEquals(new short[] { 98, 46, 6, 4 }, f.getBoxes(0, 0, 100, 50, 2, true));
		// A type with no boxes, or a frame without boxes, gives null.
		assertNull(f.getBoxes(0, 0, 100, 50, 3, false));
		assertNull(f.getBoxes(0, 1, 100, 50, 0, false));
		try {
			for (int mode = 0; mode < 3; mode++) {
				GameConfig.imageMode = (byte) mode;
				f = sheet(FLIP, null, null, -1);
				for (int d = 1; d >= -1; d -= 2) {
					String at = "mode " + mode + " side " + d;
					boolean flip = d < 0;
					// Four pixels behind the anchor stays white; on the drawn side, red lies 4
					// away and blue 11 away, mirrored when flipped. In mode 2 a flipped draw is
					// only checked for being non-white.
					assertEquals(at, W, drawn(f, flip, -4 * d));
					int inner = drawn(f, flip, 4 * d), outer = drawn(f, flip, 11 * d);
					if (mode < 2 || !flip) {
						assertEquals(at, RED, inner);
						assertEquals(at, BLUE, outer);
					} else {
						assertNotEquals(at, W, inner);
						assertNotEquals(at, W, outer);
					}
				}
				if (mode > 0) {
					// cut parts take the load-time flip
					f.loadImages("pics", null, null, null, null, -1, true, false, 1);
					assertEquals(BLUE, drawn(f, false, 4));
					// and keep it when replaced: updown.png is red on top, blue below
					f.loadImages("pics", null, null, null, null, -1, false, true, 1);
					f.replaceImages(new String[] { "half.png" }, new String[] { "updown.png" });
					Image img = canvas();
					f.drawFrame(img.getGraphics(), 0, 0, 30, 20, false);
					assertEquals(BLUE, Emulator.pixel(img, 36, 10));
				}
			}
		} finally {
			GameConfig.imageMode = 0;
		}
	}

	@Test
	public void translucentFillsShareCachedTilesAndClipsNest() {
		Emulator.start();
		// Emptying the caches first makes the later length checks on alphaImages count only this
		// test's fills.
		DrawUtil.resetCaches();
		Image img = canvas();
		Graphics g = img.getGraphics();
		try {
			// Black at alpha 50 over white gives about 0x808080 up to the far corner (19, 29) and
			// nothing outside, and the clip is left as it was.
			DrawUtil.fillAlphaRect(g, 0, 0, 20, 30, 0, 50);
			near(0x808080, Emulator.pixel(img, 5, 5));
			near(0x808080, Emulator.pixel(img, 19, 29));
			assertEquals(W, Emulator.pixel(img, 25, 5));
			assertArrayEquals(new int[] { 0, 0, 60, 30 }, clip(g));
			DrawUtil.fillAlphaRect(g, 20, 0, 20, 30, 0, 50);
			near(0x808080, Emulator.pixel(img, 25, 5));
			// Alpha 101 leaves the area white.
			DrawUtil.fillAlphaRect(g, 40, 0, 20, 30, 0, 101);
			assertEquals(W, Emulator.pixel(img, 45, 5));
			// Fills with the same colour and alpha share one cached image wherever they are drawn,
			// and the alpha 101 fill added none; a new colour adds a second image.
			assertEquals(1, ((Image[]) Emulator.field(DrawUtil.class, "alphaImages")).length);
			DrawUtil.fillAlphaRect(g, 40, 0, 20, 30, RED, 50);
			assertEquals(2, ((Image[]) Emulator.field(DrawUtil.class, "alphaImages")).length);
			GameConfig.useAlphaCache = false;
			// Without the cache, the same fill comes out fully black at (5, 5).
			DrawUtil.fillAlphaRect(g, 0, 0, 10, 10, 0, 50);
			assertEquals(0, Emulator.pixel(img, 5, 5));
		} finally {
			GameConfig.useAlphaCache = true;
		}
		g = (img = canvas()).getGraphics();
		g.setColor(RED);
		// Clips nest, so the red fill reaches (12, 12) inside the inner rectangle but not (16, 16)
		// outside it.
		DrawUtil.pushClip(g, 0, 0, 20, 20);
		DrawUtil.pushClip(g, 10, 10, 5, 5);
		g.fillRect(0, 0, 60, 30);
		assertEquals(RED, Emulator.pixel(img, 12, 12));
		assertEquals(W, Emulator.pixel(img, 16, 16));
		DrawUtil.popClip(g);
		assertArrayEquals(new int[] { 0, 0, 20, 20 }, clip(g));
		// Popping more clips than were pushed leaves the full image clip.
		DrawUtil.popClip(g);
		DrawUtil.popClip(g);
		assertArrayEquals(new int[] { 0, 0, 60, 30 }, clip(g));
	}

	@Test
	public void loadedSheetsAreSharedAndSpritesStepFrames() {
		Emulator.start();
		// Paths that differ only by the leading slash and a doubled slash share one loaded sheet,
		// though each call returns a new Sprite.
		Sprite a = ResourceLoader.loadSprite(null, MONEY, 1, false);
		Sprite b = ResourceLoader.loadSprite(null, "icon//money.av", 1, false);
		assertNotSame(a, b);
		assertSame(Emulator.field(a, "sheet"), Emulator.field(b, "sheet"));
		// With an existing sprite and true, the same sprite comes back; with false, a new sprite
		// is built on potion's own sheet.
		assertSame(a, ResourceLoader.loadSprite(a, "/icon/potion.av", 1, true));
		Sprite p = ResourceLoader.loadSprite(a, "/icon/potion.av", 1, false);
		assertNotSame(Emulator.field(a, "sheet"), Emulator.field(p, "sheet"));
		// A sheet that fails to load gives null.
		assertNull(ResourceLoader.loadSprite(null, "/sheet/version2.av", 1, false));
		// update(true) steps the two-frame action 0, 1, 0, while update(false) keeps the frame set
		// by setFrame.
		a.update(true);
		assertEquals(1, a.getFrameIndex());
		a.update(true);
		assertEquals(0, a.getFrameIndex());
		a.setFrame((byte) 1);
		a.update(false);
		assertEquals(1, a.getFrameIndex());
	}
}
