public final class GameState {
	public static boolean trialMode = false;
	public static boolean demoMode = false;

	/**
	 * The layout of a screen: the key:value lines of /data/<name>.txt.
	 */
	public static String layoutName(String name) {
		return ArrayUtil.readText("/data/" + name + ".txt");
	}
}
