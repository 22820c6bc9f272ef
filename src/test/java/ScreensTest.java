/*
 * Walks the in-game screens through key presses: the state screen with its icon row, and the
 * system menu with its sub pages for loading, saving, settings, tips, credits and returning to the
 * main page. openIcon starts a fresh game and selects an icon by index; menuAt opens the system
 * menu (icon 3) and presses DOWN until the wanted item is selected; state reads the menu screen's
 * private state byte, which is 0 after leaving a sub page. Tests change static mode and display
 * flags, and the @After method puts them back to their defaults.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class ScreensTest {
	@After
	public void settingsBack() {
		GameBase.survival = false;
		GameState.trialMode = false;
		GameConfig.hasRecordSave = true;
		GameConfig.useAlphaCache = true;
		GameConfig.useFancyText = true;
	}

	private static void openIcon(int icon) {
		Emulator.fresh();
		// The left soft key opens the state screen and the LEFT presses bring the cursor to the
		// first icon, from which the loop counts RIGHT presses.
		Emulator.press(KeyCodes.softLeft, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT);
		for (int i = 0; i < icon; i++) {
			Emulator.press(Canvas.RIGHT);
		}
		Emulator.press(Canvas.FIRE);
	}

	// opens the system menu at the item
	private static MenuScreen menuAt(String item) {
		openIcon(3);
		MenuScreen screen = (MenuScreen) BaseScreen.current;
		// This never ends if the item is missing from the current menu, so callers must pass an
		// item that the current mode lists.
		while (!((MenuList) Emulator.field(screen, "menu")).getSelected().equals(item)) {
			Emulator.press(Canvas.DOWN);
		}
		return screen;
	}

	private static int state(MenuScreen screen) {
		return (Byte) Emulator.field(screen, "state");
	}

	@Test
	public void stateScreenShowsThePlayerAndOpensWhatItsIconsStandFor() {
		Emulator.fresh();
		GameBase.player.attrs[1] = 30;
		Emulator.press(KeyCodes.softLeft, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT);
		StateScreen screen = (StateScreen) BaseScreen.current;
		assertEquals((byte) 3, Emulator.field(screen, "heartStep"));
		Image image = Emulator.paint();
		// the HP bar is filled to 30 of 100
		assertEquals(0xff0000, Emulator.pixel(image, 70, 47));
		assertEquals(0x480000, Emulator.pixel(image, 120, 47));
		assertEquals("Trang thiết bị", ((String[]) Emulator.field(Emulator.field(screen, "textPanel"), "lines"))[0]);
		// The RIGHT presses move to the shop icon, whose description replaces the panel text only
		// after the next paint.
		Emulator.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT);
		Emulator.paint();
		assertEquals("trung tâm mua sắm", ((String[]) Emulator.field(Emulator.field(screen, "textPanel"), "lines"))[0]);
		// In survival mode the shop refuses to open: the screen stays and a dialog explains.
		GameBase.survival = true;
		Emulator.press(Canvas.FIRE);
		assertSame(screen, BaseScreen.current);
		assertEquals("Chế độ sinh tồn không được phép vào trung tâm mua sắm", Emulator.dialogText());
		// FIRE dismisses the dialog, and with survival off the left soft key opens the shop.
		Emulator.press(Canvas.FIRE);
		GameBase.survival = false;
		Emulator.press(KeyCodes.softLeft);
		assertTrue(BaseScreen.current instanceof PurchaseScreen);
		openIcon(1);
		assertTrue(BaseScreen.current instanceof ItemScreen);
		openIcon(3);
		assertTrue(BaseScreen.current instanceof MenuScreen);
		// Back returns to the state screen and the right soft key closes it, leaving no screen
		// over the play view.
		Emulator.press(KeyCodes.back);
		Emulator.press(KeyCodes.softRight);
		assertNull(BaseScreen.current);
	}

	@Test
	public void systemMenuItemsFollowTheModeAndSettings() {
		openIcon(3);
		assertArrayEquals(new String[] { "mở lưu trữ", "Lưu trữ hồ sơ", "Mẹo trò chơi", "nhân viên sản xuất", "Trang chính" },
				(String[]) Emulator.field(BaseScreen.current, "menuItems"));
		// With survival, trial mode and no record save set together, the first two items become
		// score upload and settings.
		GameBase.survival = true;
		GameState.trialMode = true;
		GameConfig.hasRecordSave = false;
		MenuScreen screen = menuAt("Cài đặt trò chơi");
		assertArrayEquals(new String[] { "tải lên điểm", "Cài đặt trò chơi", "Mẹo trò chơi", "nhân viên sản xuất", "Trang chính" },
				(String[]) Emulator.field(screen, "menuItems"));
		// Two UP presses from the second item land on the last one, so the list wraps from top to
		// bottom.
		Emulator.press(Canvas.UP, Canvas.UP);
		assertEquals("Trang chính", ((MenuList) Emulator.field(screen, "menu")).getSelected());
		Emulator.press(KeyCodes.back);
		assertTrue(BaseScreen.current instanceof StateScreen);
	}

	@Test
	public void saveWritesTheGameToTheSlotAndOpenSaveReadsItBack() throws Exception {
		try {
			RecordStore.deleteRecordStore(GameConfig.recordNames[1]);
		} catch (Exception e) {
			// no slot yet
		}
		MenuScreen screen = menuAt("mở lưu trữ");
		// FIRE opens the load page and the second FIRE tries the slot, which is empty after the
		// delete above.
		Emulator.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals("Chưa có hồ sơ lưu trữ", Emulator.dialogText());
		// FIRE closes the dialog and back returns to the menu list.
		Emulator.press(Canvas.FIRE, KeyCodes.back);
		assertEquals(0, state(screen));
		// Distinct money, bag and HP values are saved, so the reload can be checked against each
		// one.
		GameBase.money = 777;
		GameBase.items = new int[][] { { 2, 3 } };
		GameBase.player.attrs[1] = 50;
		// DOWN moves to the save item, the first left soft key opens it and the second writes the
		// slot.
		Emulator.press(Canvas.DOWN, KeyCodes.softLeft, KeyCodes.softLeft);
		assertEquals("Lưu trữ thành công", Emulator.dialogText());
		Emulator.press(Canvas.FIRE, KeyCodes.back);
		// These fields are overwritten so the values checked after loading can only come from the
		// record store.
		GameBase.money = 1;
		GameBase.items = null;
		GameBase.player.attrs[1] = 100;
		// UP returns to the load item, FIRE opens it and FIRE loads the slot.
		Emulator.press(Canvas.UP, Canvas.FIRE, Canvas.FIRE);
		assertTrue(Emulator.dialogText().startsWith("Đã mở hồ sơ"));
		assertEquals(777, GameBase.money);
		assertArrayEquals(new int[][] { { 2, 3 } }, GameBase.items);
		assertEquals(50, GameBase.player.attrs[1]);
	}

	@Test
	public void settingsPageTogglesTheDisplaySettingsAndBackAppliesThem() {
		// Trial mode alone is enough for the settings item to be listed. Both flags are still true
		// after the toggles, because the page keeps its choices until back applies them and turns
		// both off.
		GameState.trialMode = true;
		menuAt("Cài đặt trò chơi");
		Emulator.press(Canvas.FIRE, KeyCodes.softLeft, Canvas.DOWN, Canvas.FIRE);
		assertTrue(GameConfig.useAlphaCache && GameConfig.useFancyText);
		Emulator.press(KeyCodes.back);
		assertFalse(GameConfig.useAlphaCache || GameConfig.useFancyText);
	}

	@Test
	public void tipsLeaveOnlyOnceTheLastPageWasShown() {
		MenuScreen screen = menuAt("Mẹo trò chơi");
		// There are four tip pages: each back before the last turns the page and keeps state 1,
		// isTipRead becomes true only once the fourth page shows, and reopening the tips clears it
		// again.
		Emulator.press(Canvas.FIRE);
		for (int page = 1; page < 4; page++) {
			assertFalse(BaseScreen.isTipRead());
			Emulator.press(KeyCodes.back);
			assertEquals(1, state(screen));
		}
		assertTrue(BaseScreen.isTipRead());
		Emulator.press(KeyCodes.back);
		assertEquals(0, state(screen));
		Emulator.press(Canvas.FIRE);
		assertFalse(BaseScreen.isTipRead());
	}

	@Test
	public void creditsScrollUpAndBackResetsThem() {
		MenuScreen screen = menuAt("nhân viên sản xuất");
		Emulator.press(Canvas.FIRE);
		Object panel = Emulator.field(screen, "textPanel");
		assertEquals("Nhân viên sản xuất", ((String[]) Emulator.field(panel, "lines"))[0]);
		// The credits scroll while they are painted, so after five paints the offset is at least
		// 5.
		for (int i = 0; i < 5; i++) {
			Emulator.paint();
		}
		assertTrue((Integer) Emulator.field(panel, "offset") >= 5);
		// Back resets the scroll to 0 as well as returning to the menu list.
		Emulator.press(KeyCodes.back);
		assertEquals(0, Emulator.field(panel, "offset"));
		assertEquals(0, state(screen));
	}

	@Test
	public void mainPageAsksAndYesStartsTheGameOver() {
		MenuScreen screen = menuAt("Trang chính");
		GameBase.money = 9;
		Emulator.press(Canvas.FIRE);
		assertEquals("Bạn có chắc chắn muốn quay lại menu chính không？", Emulator.dialogText());
		// The right soft key declines, so the screen and the money stay unchanged.
		Emulator.press(KeyCodes.softRight);
		assertSame(screen, BaseScreen.current);
		assertEquals(9, GameBase.money);
		// Reopening and accepting closes the screens and starts a new game: money returns to the
		// starting 500 and the player to the map's start x.
		Emulator.press(Canvas.FIRE, KeyCodes.softLeft);
		assertNull(BaseScreen.current);
		assertEquals(500, GameBase.money);
		assertEquals(MapData.startX, GameBase.player.x);
	}
}
