/**
 * Prints each message to standard output, prefixed with "[log]".
 */
public final class Logger {
	public static void log(String message) {
		System.out.println("[log] " + message);
	}
}
