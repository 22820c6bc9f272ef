/*
 * Starts the emulator and waits until the game canvas is current. It then checks the player's
 * colour at the centre and the map colour beside it, and checks that the left soft key opens the
 * state screen, which covers that map pixel.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsThePlayViewAndTheLeftSoftKeyOpensTheStateScreen() {
		GameCanvas canvas = Emulator.start();
		Emulator.waitFor(() -> Display.getDisplay(Main.self).getCurrent() == canvas);
		Emulator.fresh();
		Image view = Emulator.paint();
		// the player stands in the middle of the screen, the map around it
		assertEquals(0x3a6fd8, Emulator.pixel(view, canvas.width / 2, canvas.height / 2 - 4));
		assertEquals(0x39472b, Emulator.pixel(view, canvas.width / 2 + 20, canvas.height / 2 + 20));
		Emulator.press(KeyCodes.softLeft);
		assertTrue(BaseScreen.current instanceof StateScreen);
		assertNotEquals(0x39472b, Emulator.pixel(Emulator.paint(), canvas.width / 2 + 20, canvas.height / 2 + 20));
	}
}
