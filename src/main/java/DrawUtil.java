/*
 * Static drawing and helper routines shared by the game screens, with all state kept in static
 * fields. pushClip and popClip keep a last-in-first-out stack of saved clip rectangles.
 * fillAlphaRect builds and caches translucent 16x16 tiles that tileImageClipped repeats inside a
 * temporary clip. The number-drawing methods pick a digit image by a type byte, so
 * loadSystemImages must run before them. Several branches switch on GameConfig flags and fall back
 * to plain fills or circles when the alpha cache is off, and resetCaches drops the clip stack and
 * the tile cache together.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {
	/**
	 * fillColors, fillAlphas and alphaImages are parallel arrays: index i of each describes the
	 * same cached tile. They grow together in fillAlphaRect and are cleared together in
	 * clearAlphaCaches.
	 */
	private static int[] fillColors;

	private static byte[] fillAlphas;

	private static Image[] alphaImages;

	/**
	 * Each row is a saved clip as {x, y, width, height}. The last row is the top of the stack, and
	 * the field is null before the first push.
	 */
	private static int[][] clipStack;

	/**
	 * Each row pairs a direction index with an angle in degrees. Indices and angles are each
	 * unique, so a lookup in either direction matches at most one row; for example index 3 is 0
	 * degrees and index 7 is 45.
	 */
	private static final short[][] angleTable = {
			{ 0, 90 }, { 1, 270 }, { 2, 180 }, { 3, 0 }, { 4, 135 },
			{ 5, 315 }, { 6, 225 }, { 7, 45 } };

	private static Image blueNumImage;
	private static Image blueNum2Image;
	private static Image eleNumImage;
	private static Image eleNum2Image;
	private static Image greenNumImage;
	private static Image redNumImage;

	/**
	 * Each gap and size pair is passed with the digit image of the same colour to
	 * ArrayUtil.drawNumber or drawNumberRaw. greenNumGap and redNumGap also shift the number in
	 * drawNumberCentered.
	 */
	public static byte blueNumGap = 6;
	public static byte blueNumSize = 8;
	private static byte blueNum2Gap = 9;
	private static byte blueNum2Size = 10;
	public static byte eleNumGap = 10;
	private static byte eleNumSize = 15;
	public static byte eleNum2Gap = 14;
	public static byte eleNum2Size = 17;
	public static byte greenNumGap = 7;
	private static byte greenNumSize = 8;
	private static byte redNumGap = 7;
	private static byte redNumSize = 8;

	public static void drawImageRegion(Graphics g, Image image, int transform,
			int x, int y, int anchor) {

		// Uses drawRegion over the full source rectangle rather than drawImage so that the
		// transform (rotation or mirroring) can be applied to the whole image.
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
				anchor);

	}
	public static String formatTimestamp() {

		Calendar today = Calendar.getInstance();
		
		// MONTH is zero-based, hence +1. The year keeps only its last three digits, and no field is
		// zero-padded, so 9 minutes prints as "9".
		String day = today.get(Calendar.YEAR) % 1000 + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH);

		// HOUR_OF_DAY gives the 24-hour value, so the text has no AM or PM part.
		day = day + " " + today.get(Calendar.HOUR_OF_DAY);
		day = day + ":" + today.get(Calendar.MINUTE);
		day = day + ":" + today.get(Calendar.SECOND);

		return day;

	}
	/**
	 * Returns the index unchanged for any other key. The lower wrap point is 0, so with top 4 and
	 * current 4, key 6 gives 0 when restartAtOppositeBound is true and keeps 4 when it is false.
	 */
	public static int stepFrameIndex(int currentFrameIndex, int bottomFrameIndex,
			int topFrameIndex, int key, boolean restartAtOppositeBound) {
		// keys 1, 2 and 42 step back, keys 6, 5 and 35 step forward
		if (key == 1 || key == 2
				|| key == 42) {

			if (currentFrameIndex > 0) {
				currentFrameIndex -= 1;

			} else if (restartAtOppositeBound) {
				currentFrameIndex = topFrameIndex;

			}
		} else if (key == 6 || key == 5
				|| key == 35) {
			if (currentFrameIndex < topFrameIndex) {
				currentFrameIndex += 1;

			} else if (restartAtOppositeBound) {
				currentFrameIndex = 0;

			}

		}

		return currentFrameIndex;
	}

	/**
	 * Always returns a new array one longer than the input, with newAnimation last; a null list is
	 * treated as empty, and the input array itself is not changed.
	 */
	public static SpriteSheet[] appendAnimation(SpriteSheet[] animationList,
			SpriteSheet newAnimation) {

		if (animationList == null) {
			SpriteSheet[] updatedAnimationList = new SpriteSheet[1];

			updatedAnimationList[0] = newAnimation;

			return updatedAnimationList;

		}
		SpriteSheet[] updatedAnimationList = new SpriteSheet[animationList.length + 1];

		System.arraycopy(animationList, 0, updatedAnimationList, 0,
				animationList.length);

		updatedAnimationList[updatedAnimationList.length - 1] = newAnimation;

		return updatedAnimationList;
	}

	/**
	 * Shifts the entries after animationIndex left by one inside the passed array, then copies all
	 * but its last slot into a new array. For example [A,B,C] with index 1 leaves the input as
	 * [A,C,C] and returns [A,C], so callers must keep the returned array. A null or one-element
	 * list gives null whatever the index.
	 */
	public static SpriteSheet[] removeAnimation(SpriteSheet[] animationList,
			int animationIndex) {
		if (animationList == null || animationList.length == 1) {
			return null;

		}
		for (int i = animationIndex; i < animationList.length - 1; i++) {
			animationList[i] = animationList[i + 1];

		}
		SpriteSheet[] updatedAnimationList = new SpriteSheet[animationList.length - 1];

		System.arraycopy(animationList, 0, updatedAnimationList, 0,
				animationList.length - 1);

		return updatedAnimationList;

	}

	/**
	 * Forwards to ResourceLoader.onPlay only while GameConfig.debugLoad is set; otherwise the call
	 * does nothing.
	 */
	public static void playSound(byte packedSoundEffectData) {
		if (GameConfig.debugLoad) {

			ResourceLoader.onPlay(packedSoundEffectData);

		}
		

	}
	/**
	 * An image that is passed in is returned untouched. Otherwise a load is tried only for a
	 * non-null, non-empty path, and a log line is written whenever the result is still null,
	 * including for a null path.
	 */
	public static Image loadImageOrLog(Image existingImage, String resourcePath,
			int mode, boolean enforceLookup) {
		if(existingImage == null) {
		if (resourcePath != null && !resourcePath.equals("")) {
			existingImage = ResourceLoader.loadImage(resourcePath, mode);

		} 
		}
		if (existingImage == null) {

			Logger.log("the img path : " + resourcePath + " is not found!!");
		} 
		
		return existingImage;
	}
	public static SpriteSheet loadAnimationOrLog(SpriteSheet existingAnimation,
			String resourcePath,int mode, boolean enforceLookup) {
		// With enforceLookup false, a new SpriteSheet is created even if one exists. With it true,
		// loading happens only when none is given. An empty path keeps the existing one.
		if ((!enforceLookup || existingAnimation == null) && resourcePath != null) {
			if (!resourcePath.equals("")) {
				existingAnimation = new SpriteSheet();

				existingAnimation.loadPath(resourcePath);
				existingAnimation.loadImages("pics", null, null, null, null, -1, false, false, mode);

			}
		}
		// Reached with null when no animation was given and the path was null or empty, or when
		// the path was empty.
		if (existingAnimation == null) {

			Logger.log("the Ani path : " + resourcePath + " is not found!!");

		}

		return existingAnimation;

	}

	/**
	 * Passes fillColor as the plain colour too, so without fancy text the string is drawn in
	 * fillColor.
	 */
	public static void drawTextColored(Graphics g, String text, int x, int y,
			int fillColor, int outlineColor, int anchor) {
		drawTextWithColor(g, text, x, y, fillColor, outlineColor,
				fillColor, anchor);

	}
	/**
	 * GameConfig.useFancyText chooses the fancy path, which gets the fill and outline colours. The
	 * plain path draws with plainColor alone, and the outline colour is not used.
	 */
	public static void drawTextWithColor(Graphics g, String text, int x, int y,
			int fillColor, int outlineColor, int plainColor, int anchor) {
		
		if (GameConfig.useFancyText) {
			ArrayUtil.drawStringFancy(g, text, x, y, fillColor,
					outlineColor, anchor);

		} else {
			g.setColor(plainColor);
			g.drawString(text, x, y, anchor);

		}

	}

	/**
	 * alpha is a percentage scaled to 0..255, so 50 becomes 50*255/100 = 127 and each pixel is
	 * (127 << 24) + color. The colour is added, not ORed, so it must be a 24-bit RGB value with a
	 * zero top byte. With the alpha cache off, the rectangle is filled opaque and alpha is
	 * ignored.
	 */
	public static void fillAlphaRect(Graphics g, int x, int y, int w, int h,
			int color, int alpha) {

		if (GameConfig.useAlphaCache) {
			Image imageFilter = null;
			byte i;
			// reuse a cached 16x16 tile of the same color and alpha
			for (i = 0; alphaImages != null
					&& i < alphaImages.length; i++) {
				if (fillColors[i] == color
						&& fillAlphas[i] == alpha) {
					imageFilter = alphaImages[i];
					break;

				}

			}
			if (imageFilter == null) {

				int newAlpha;
				// Only alpha values from 0 to 100 pass this check. For any other value no tile is
				// made, imageFilter stays null and tileImageClipped draws nothing.
				if ((newAlpha = alpha * 255 / 100) >= 0 && newAlpha <= 255) {
					int[] imageRGB = new int[256];
					for (int j = 0; j < imageRGB.length; j++) {

						imageRGB[j] = (newAlpha << 24) + color;
					}
					// The 256 pixels form one 16x16 tile, and the true flag makes createRGBImage
					// keep the per-pixel alpha.
					Image paintedImage = Image.createRGBImage(imageRGB, 16, 16, true);
					imageFilter = paintedImage;
					// All three arrays are appended in the same call so their indices stay aligned
					// for the lookup loop above.
					fillColors = ArrayUtil.append(fillColors, color);
					fillAlphas = ArrayUtil.append(fillAlphas , alpha);
					Image[] grownImages;
					if (alphaImages == null) {
						grownImages = new Image[1];
						grownImages[0] = paintedImage;
					} else {
						grownImages = new Image[alphaImages.length + 1];
						System.arraycopy(alphaImages, 0, grownImages, 0, alphaImages.length);
						grownImages[grownImages.length - 1] = paintedImage;
					}
					alphaImages = grownImages;
					System.out.println("Tạo hình ảnh trong suốt，Số lượng gạch hiện tại:" + alphaImages.length);
					
					
				} else {
					System.out.println("Lỗi tham số hyaluronic！");}

			}
			tileImageClipped(g, x, y, w, h, imageFilter);
		} else {

			g.setColor(color);
			g.fillRect(x, y, w, h);
		}
		
	}


	
	/**
	 * Drops every cached tile; later fillAlphaRect calls rebuild the tiles they need.
	 */
	public static void clearAlphaCaches() {
		fillColors = null;
		fillAlphas = null;

		alphaImages = null;

	}

	/**
	 * Creates an image only when the alpha cache is on and none is given, using
	 * ArrayUtil.createImage with the fixed arguments 0x00FF00 and 70. Otherwise the argument is
	 * returned as is, which can be null when the cache is off.
	 */
	public static Image ensureImage(Image cachedImage, int cacheWidth,
			int cacheHeight, int colorKey, int refreshJitter) {

		if (GameConfig.useAlphaCache && cachedImage == null) {

			cachedImage = ArrayUtil.createImage(cacheWidth, cacheHeight, 0x00FF00, 70);

		}

		return cachedImage;

	}

	/**
	 * With the alpha cache on, the image is drawn centred on the point, and nothing is drawn if it
	 * is null. Otherwise a green circle of the secondary radius is filled and then a black circle
	 * of the primary radius over it, so the primary radius must be the smaller one for a ring to
	 * show.
	 */
	public static void drawImageOrFallback(Graphics g, Image image,
			int centerX, int centerY, int fallbackRadiusPrimary,
			int fallbackRadiusSecondary, int fallbackColor1,
			int fallbackColor2) {

		if(GameConfig.useAlphaCache){
			if (image != null) {

				g.drawImage(image, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);

			}

		}
		else{
				
			g.setColor(0x00FF00);
			fillCircle(g, centerX, centerY, fallbackRadiusSecondary);
		g.setColor(0);
		fillCircle(g, centerX, centerY, fallbackRadiusPrimary);}

	}

	/**
	 * Both bounds are included and maxValue must not be below minValue. For example 3 and 5 give 3
	 * + |n| % 3, which is 3, 4 or 5.
	 */
	public static int randomInRange(int minValue, int maxValue) {

		int spawnValue = minValue
				+ Math.abs(GameCanvas.random.nextInt())
						% (maxValue - minValue + 1);

		return spawnValue;

	}

	/**
	 * A negative angle is wrapped once by adding 360, so -90 becomes 270. Both results use the
	 * values produced by the MathTable helpers and are capped from above at the converted
	 * halfExtent.
	 */
	public static long[] computeAngleBounds(int angleDegrees, int halfExtent) {

		if (angleDegrees < 0) {

			angleDegrees += 360;

		}

		long reciprocal = MathTable.reciprocal(MathTable.toFixed(angleDegrees));

		long radius = MathTable.toFixed(halfExtent);

		long cosValue = MathTable.mul(radius, MathTable.negate(reciprocal));

		long sinValue = MathTable.mul(radius, MathTable.half(reciprocal));

		long absA = cosValue <= radius ? cosValue : radius;

		long absB = sinValue <= radius ? sinValue : radius;

		return new long[] { absA, absB };

	}

	/**
	 * Uses the MIDP anchor bits LEFT 4, HCENTER 1, RIGHT 8, TOP 16, VCENTER 2 and BOTTOM 32. The
	 * first matching test wins on each axis, and an axis with no matching bit stays 0. For example
	 * width 20, x 10, areaWidth 100 and HCENTER give 10 + 40 = 50; results are cut to short.
	 */
	public static int[] alignPosition(int width, int height, int x,
			int y, int areaWidth, int areaHeight, int anchor) {

		int[] position = new int[2];

		if ((anchor & Graphics.LEFT) == 4) {

			position[0] = (short) x;

		} else if ((anchor & Graphics.HCENTER) == 1) {

			position[0] = (short) (x + (areaWidth - width) / 2);

		} else if ((anchor & Graphics.RIGHT) == 8) {

			position[0] = (short) (x + (areaWidth - width));

		}

		if ((anchor & Graphics.TOP) == 16) {

			position[1] = (short) y;

		} else if ((anchor & Graphics.VCENTER) == 2) {

			position[1] = (short) (y + (areaHeight - height) / 2);

		} else if ((anchor & Graphics.BOTTOM) == 32) {

			position[1] = (short) (y + (areaHeight - height));

		}

		return position;

	}

	

	/**
	 * Rows and columns are rounded up so that partial tiles cover the edges; height 40 with
	 * 16-pixel tiles gives 2 rows plus 1 for the remaining 8. The clip trims the overhang, and a
	 * null image draws nothing and leaves the clip untouched.
	 */
	private static void tileImageClipped(Graphics g, int x,
			int y, int width, int height, Image image) {

		if (image != null) {

			// The push here is matched by the popClip below, so the caller's clip is restored
			// after tiling.
			pushClip(g, x, y, width, height);

			int rowCount = height / image.getHeight();

			if (height % image.getHeight() != 0) {

				rowCount++;

			}

			int columnCount = width / image.getWidth();

			if (width % image.getWidth() != 0) {

				columnCount++;

			}

			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {

				for (int colIndex = 0; colIndex < columnCount; colIndex++) {

					g.drawImage(image, x + colIndex
							* image.getWidth(), y + rowIndex
							* image.getHeight(), Graphics.TOP | Graphics.LEFT);

				}

			}

			popClip(g);

		}

	}

	/**
	 * Saves the current clip and then replaces it with the given rectangle rather than
	 * intersecting with it. Each push needs a matching popClip.
	 */
	public static void pushClip(Graphics g, int clipX, int clipY, int clipWidth,
			int clipHeight) {

		clipStack = ArrayUtil.append(clipStack ,
				new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(),
						g.getClipHeight() });

		g.setClip(clipX, clipY, clipWidth, clipHeight);

	}

	/**
	 * Restores the most recently saved clip and removes its row. With an empty stack, only a
	 * console message is printed and the clip is left as it is.
	 */
	public static void popClip(Graphics g) {

		if (clipStack != null) {

			g.setClip(clipStack[clipStack.length - 1][0],
					clipStack[clipStack.length - 1][1],
					clipStack[clipStack.length - 1][2],
					clipStack[clipStack.length - 1][3]);

			clipStack = ArrayUtil.removeRow(clipStack ,clipStack.length - 1);

		} else {

			System.out.println("Có một phục hồi Clip chưa được đặt！ ");

		}

	}

	public static void drawRectOutline(Graphics g, int x, int y,
			int width, int height) {

		// Graphics.drawRect covers width + 1 by height + 1 pixels, so the 1 subtracted makes the
		// outline fill exactly width by height.
		g.drawRect(x, y, width - 1, height - 1);

	}

	private static void drawRoundRectOutline(Graphics g, int x,
			int y, int width, int height, int cornerRadius) {

		g.drawRoundRect(x, y, width - 1, height - 1,
				cornerRadius, cornerRadius);

	}

	public static void drawCircleOutline(Graphics g, int centerX, int centerY,
			int radius) {

		// The bounding box is one pixel up and to the left of the box that fillCircle uses for the
		// same centre and radius.
		g.drawArc(centerX - radius - 1, centerY - radius - 1, radius * 2,
				radius * 2, 0, 360);

	}

	private static void fillCircle(Graphics g, int centerX, int centerY,
			int radius) {

		g.fillArc(centerX - radius, centerY - radius, radius * 2, radius * 2, 0,
				360);
	}

	/**
	 * The point is tested as a zero-size rectangle {x, y, 0, 0}, with both coordinates cut to
	 * short.
	 */
	public static boolean pointInRect(int pointX, int pointY,
			short[] positionOrSize) {

		short[] testPoint = new short[] { (short) pointX, (short) pointY, 0, 0 };

		return ArrayUtil.intersects(testPoint, positionOrSize);

	}

	/**
	 * Each array holds rectangles in groups of four values, and leftover values at the end are
	 * ignored. The result is true if any pair of rectangles overlaps and false when either array
	 * is null; the break leaves only the inner loop, but the flag stays true.
	 */
	public static boolean rectsOverlap(short[] testRect,
			short[] collisionRect) {

		boolean overlapping = false;
		if (testRect != null && collisionRect != null) {

			for (byte rectIndex = 0; rectIndex < testRect.length - 3; rectIndex += 4) {
				for ( byte rectIndex2 = 0; rectIndex2 < collisionRect.length - 3; rectIndex2 += 4) {

					if (ArrayUtil.rectOverlaps(
							testRect[rectIndex],
							testRect[rectIndex + 1],
							testRect[rectIndex + 2],
							testRect[rectIndex + 3],
							collisionRect[rectIndex2],
							collisionRect[rectIndex2 + 1],
							collisionRect[rectIndex2 + 2],
							collisionRect[rectIndex2 + 3])) {

						overlapping = true;
						break;

					}

				}

			}

		}

		return overlapping;

	}
	/**
	 * An index that is not in the table returns 0, the same angle as index 3.
	 */
	public static int angleForIndex(byte angleIndex) {

		for (int rowIndex = 0; rowIndex < angleTable.length; rowIndex++) {

			if (angleTable[rowIndex][0] == angleIndex) {

				return angleTable[rowIndex][1];

			}

		}

		return 0;

	}
	/**
	 * Snaps the angle to the nearest step. With a step of 45, an angle of 100 becomes 122 - 122 %
	 * 45 = 90, which is index 0; 350 becomes 372 - 12 = 360, then 0, which is index 3. A snapped
	 * angle that is not in the table gives 0.
	 */
	public static byte indexForAngle(int testAngle, boolean largeCardinalSet) {

		byte angleIndex = 0;

		byte angleStep = (byte) (largeCardinalSet ? 90 : 45);

		int normalizedAngle = testAngle + angleStep / 2;

		int snappedAngle = normalizedAngle - normalizedAngle % angleStep;

		snappedAngle %= 360;

		for (int tableIndex = 0; tableIndex < angleTable.length; tableIndex++) {

			if (angleTable[tableIndex][1] == snappedAngle) {

				angleIndex = (byte) angleTable[tableIndex][0];

				break;

			}

		}

		return angleIndex;

	}

	/**
	 * Must run before any drawNumber method, since those pass these images to ArrayUtil. The task
	 * icon animation is loaded here but its result is not kept.
	 */
	public static void loadSystemImages() {

		blueNumImage = loadImageOrLog(null, "/sys/num_blue.png",1,true);

		blueNum2Image = loadImageOrLog(null, "/sys/num_blue2.png",1,true);

		eleNumImage = loadImageOrLog(null, "/sys/num_ele.png",1,true);

		eleNum2Image = loadImageOrLog(null, "/sys/num_ele2.png",1,true);

		greenNumImage = loadImageOrLog(null, "/sys/num_green.png",1,true);

		redNumImage = loadImageOrLog(null, "/sys/num_red.png",1,true);

		GameCanvas.loadImages();

		ItemData.load();

		loadAnimationOrLog(null, "/battle/taskIcon.av",1,true);

		MapData.load();

	}
	
	/**
	 * A non-negative number is drawn with the glyph for value 11 from the same digit strip first
	 * and then shifted right by the type's gap, which is non-zero only for types 5 and 6. A
	 * negative number is drawn without that glyph. Both draws use anchor 6, which is LEFT |
	 * VCENTER.
	 */
	public static void drawNumberCentered(Graphics g, byte type, int num,
			int x, int y,  int numberAnchor) {
		if(num  < 0){
			drawNumberAt(g, type, num, x, y, 6);
			
		}
		else{
		byte padding = 0;
		 if (type == 5) {

			padding = greenNumGap;

		 } else if (type == 6) {

			padding = redNumGap;

		 }
		
		
		drawNumberBare(g, type, 11, x, y, 6);
		drawNumberAt(g, type, num, x + padding, y, 6);
		}
	}
	/**
	 * Types 1 to 6 each select a digit image with its gap and size; any other type draws nothing.
	 */
	public static void drawNumberAt(Graphics g, byte type, int value, int x,
			int y,  int numberAnchor) {

		 if (type == 1) {

			
			ArrayUtil.drawNumber(g, value, x, y, blueNumImage, blueNumGap, blueNumSize,

					numberAnchor);

		} else if (type == 2) {

			
			ArrayUtil.drawNumber(g, value, x, y, blueNum2Image,

					blueNum2Gap, blueNum2Size, numberAnchor);

		} else if (type == 3) {

			
			ArrayUtil.drawNumber(g, value, x, y, eleNumImage, eleNumGap,

					eleNumSize, numberAnchor);

		} else if (type == 4) {

			
			ArrayUtil.drawNumber(g, value, x, y, eleNum2Image, eleNum2Gap,

					eleNum2Size, numberAnchor);

		} else if (type == 5) {

			
			ArrayUtil.drawNumber(g, value, x, y, greenNumImage, greenNumGap,

					greenNumSize, numberAnchor);

		} else if (type == 6) {

			
			ArrayUtil.drawNumber(g, value, x, y, redNumImage, redNumGap, redNumSize,

					numberAnchor);

		}

	}
	/**
	 * Covers types 1 and 3 to 6 through drawNumberRaw; any other type, including 2, draws nothing.
	 */
	public static void drawNumberBare(Graphics g, byte type, int value, int x,
			int y,  int numberAnchor) {

		if ( type == 1) {

			
			ArrayUtil.drawNumberRaw(g, blueNumImage, blueNumGap, blueNumSize,

					value, x, y,  numberAnchor);

		} else if (type == 3) {

			
			ArrayUtil.drawNumberRaw(g, eleNumImage, eleNumGap, eleNumSize, value,

					x, y, numberAnchor);

		} else if (type == 4) {

			
			ArrayUtil.drawNumberRaw(g, eleNum2Image, eleNum2Gap, eleNum2Size,

					value, x, y,  numberAnchor);

		} else if (type == 5) {

			
			ArrayUtil.drawNumberRaw(g, greenNumImage, greenNumGap,

					greenNumSize, value, x, y,  numberAnchor);

		} else if ( type == 6) {

			
			ArrayUtil.drawNumberRaw(g, redNumImage,  redNumGap, redNumSize,

					value, x, y,  numberAnchor);

		}

	}
	
	
	/**
	 * Styles 1 to 3 each draw a filled body and then layered outlines, and any other style draws
	 * nothing. In style 1 the dark frame reaches one pixel above and below the light frame drawn
	 * on the exact bounds.
	 */
	public static void drawPanel(Graphics g, int style, int x, int y,
			int width, int height) {

		if (style == 1) {

			g.setColor(0x273445);

			g.fillRect(x + 1, y + 1, width - 2, height - 2);

			g.setColor(0x28BDA);

			drawRectOutline(g, x, y - 1, width, height + 2);

			g.setColor(0xd6f1ff);

			drawRectOutline(g, x, y, width, height);

		} else if (style == 2) {

			g.setColor(0x28BDA);

			drawRectOutline(g, x + 6, y - 1, width - 12, height + 2);

			g.setColor(0x273445);

			g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 12, 12);

			drawRoundRectOutline(g, x + 1, y + 1, width - 2, height - 2, 10);

			g.setColor(0xffffff);

			drawRoundRectOutline(g, x, y, width, height, 12);

		} else if (style == 3) {

			g.setColor(0x273445);

			g.fillRect(x + 1, y + 1, width - 2, height - 2);

			g.setColor(0x161D26);

			drawRectOutline(g, x, y, width, height);

			g.setColor(0xfafafa);

			drawRectOutline(g, x + 1, y + 1, width - 2, height - 2);

			drawRectOutline(g, x + 2, y + 2, width - 4, height - 4);

		}

	}
	

	/**
	 * Returns a new array with the same contents, or null for a null input after printing a
	 * console message.
	 */
	public static byte[] cloneBytes(byte[] testBytes) {

		byte[] clonedBytes = null;
		if (testBytes != null) {

			clonedBytes = new byte[testBytes.length];

			System.arraycopy(testBytes, 0, clonedBytes, 0, testBytes.length);

		} else {

			System.out.println("cloneByteArray Nguồn sao chép trống");

		}

		return clonedBytes;

	}

	public static short[] cloneShorts(short[] testShorts) {

		short[] clonedShorts = null;
		if (testShorts != null) {

			clonedShorts = new short[testShorts.length];

			System.arraycopy(testShorts, 0, clonedShorts, 0, testShorts.length);

		} else {

			System.out.println("cloneShortArr Nguồn sao chép trống");

		}

		return clonedShorts;

	}

	/**
	 * Drops the clip stack without restoring any saved clip, so it should be called only when no
	 * push is waiting for its pop.
	 */
	public static void resetCaches() {
		
		clipStack = null;
		clearAlphaCaches();
		

		
	}

}
