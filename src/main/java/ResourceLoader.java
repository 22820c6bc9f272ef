import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources. The root argument names the resource set a file is read from; this
 * build has one set, the MIDlet's jar. Sprite sheets are kept once loaded and found again with
 * SpriteSheet.matches.
 */
public final class ResourceLoader {
	private static SpriteSheet[] sheets;

	public static Image loadImage(String path) {
		return loadImage(path, GameConfig.resourceRoot);
	}

	public static Image loadImage(String path, int root) {
		byte[] bytes = loadBytes(path, root);
		return bytes == null ? null : ArrayUtil.toImage(bytes);
	}

	public static byte[] loadBytes(String path, int root) {
		return ArrayUtil.readFileBytes(path);
	}

	/**
	 * A sprite over the sheet at path, its images under "pics" beside it. With enforce, a sprite
	 * passed in is kept; null when the sheet cannot be read.
	 */
	public static synchronized Sprite loadSprite(Sprite sprite, String path, int root,
			boolean enforce) {
		if (enforce && sprite != null) {
			return sprite;
		}
		for (int i = 0; sheets != null && i < sheets.length; i++) {
			if (sheets[i].matches(path, null, null)) {
				return new Sprite(sheets[i]);
			}
		}
		SpriteSheet sheet = new SpriteSheet();
		if (!sheet.loadPath(path)) {
			Logger.log("the sprite path : " + path + " is not found!!");
			return null;
		}
		sheet.loadImages("pics", null, null, null, null, -1, false, false, root);
		sheets = DrawUtil.appendAnimation(sheets, sheet);
		return new Sprite(sheet);
	}

	/**
	 * The debug trace of a sound effect: the game has no sound files, so playing one is logged.
	 */
	public static void onPlay(int soundId) {
		Logger.log("play sound " + soundId);
	}
}
