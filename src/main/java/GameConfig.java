import javax.microedition.midlet.MIDlet;

/**
 * The game's settings, read from the MIDlet's application properties (the JAD) by load(); each
 * keeps its default when the property is absent.
 */
public final class GameConfig {
	// 0: parts drawn from the source images, 1: mirrored parts pre-cut, 2: every part pre-cut.
	public static byte imageMode = 0;
	// Sprite data read through ResourceLoader instead of as plain files.
	public static boolean usePackedFiles = false;
	public static int resourceRoot = 1;
	public static boolean debugLoad = false;
	public static boolean useFancyText = true;
	public static boolean useAlphaCache = true;
	public static boolean hasRecordSave = true;
	// [0] is the rank server's URL; with "net" it also names the account's record store.
	public static String[] serverAddresses = { "http://127.0.0.1:8057/" };
	public static String[] recordNames = { "zombie", "zombiesave" };

	public static void load(MIDlet midlet) {
		imageMode = (byte) number(midlet, "Image-Mode", imageMode);
		usePackedFiles = flag(midlet, "Packed-Files", usePackedFiles);
		resourceRoot = number(midlet, "Resource-Root", resourceRoot);
		debugLoad = flag(midlet, "Debug-Load", debugLoad);
		useFancyText = flag(midlet, "Fancy-Text", useFancyText);
		useAlphaCache = flag(midlet, "Alpha-Cache", useAlphaCache);
		hasRecordSave = flag(midlet, "Record-Save", hasRecordSave);
		serverAddresses[0] = text(midlet, "Server-Address", serverAddresses[0]);
		GameState.trialMode = flag(midlet, "Trial-Mode", GameState.trialMode);
		GameState.demoMode = flag(midlet, "Demo-Mode", GameState.demoMode);
		GameBase.survival = flag(midlet, "Survival-Mode", GameBase.survival);
		ItemData.useDefaultText = flag(midlet, "Default-Text", ItemData.useDefaultText);
	}

	private static String text(MIDlet midlet, String name, String value) {
		String property = midlet.getAppProperty(name);
		return property == null || property.trim().equals("") ? value : property.trim();
	}

	private static boolean flag(MIDlet midlet, String name, boolean value) {
		return text(midlet, name, value ? "true" : "false").equals("true");
	}

	private static int number(MIDlet midlet, String name, int value) {
		return Integer.parseInt(text(midlet, name, "" + value));
	}
}
