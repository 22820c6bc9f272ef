import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once per run, headless, the way MicroEmulator starts it. Once the game loop is
 * seen running it is stopped, so that the tests step the play view themselves.
 */
final class Emulator {
	static GameCanvas start() {
		synchronized (Emulator.class) {
			if (Main.self == null) {
				Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Main" });
				waitFor(() -> GameCanvas.instance.frameCount > 2);
				GameCanvas.instance.stop();
				sleep(200);
			}
		}
		return GameCanvas.instance;
	}

	/** A new game with nothing open over the play view. */
	static GameCanvas fresh() {
		start();
		ConfirmDialog.current = null;
		ChallengeRankManager.resetRank();
		BaseScreen.current = null;
		GameBase.newGame();
		frames(1);
		return GameCanvas.instance;
	}

	/** Presses keys as the phone sends them: soft keys by code, others by game action. */
	static void press(int... keys) {
		for (int key : keys) {
			GameCanvas canvas = GameCanvas.instance;
			canvas.keyPressed(key < 0 || key == 42 || key == 35 ? key : canvas.getKeyCode(key));
			canvas.serviceRepaints();
		}
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameCanvas.instance.gameView.update();
			GameCanvas.instance.frameCount++;
		}
	}

	static Image paint() {
		GameCanvas canvas = GameCanvas.instance;
		Image image = Image.createImage(canvas.width, canvas.height);
		canvas.paint(image.getGraphics());
		return image;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** The text the open dialog shows. */
	static String dialogText() {
		ConfirmDialog dialog = ConfirmDialog.current;
		return dialog == null ? null : String.join(" ", (String[]) field(field(dialog, "text"), "lines"));
	}

	static Object field(Object target, String name) {
		try {
			Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
			while (type.getSuperclass() != Object.class && !declares(type, name)) {
				type = type.getSuperclass();
			}
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean declares(Class<?> type, String name) {
		for (Field field : type.getDeclaredFields()) {
			if (field.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
