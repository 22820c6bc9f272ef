/*
 * Checks pickups, the item bag and item use on a fresh game. play() paints and then steps one
 * frame at a time, because pickups are collected and removed during those steps. list() reads
 * PickupItem's private static vectors, activeItems for pickups on the map and pendingItems for
 * those waiting for the game thread; tips() reads the play view's tip texts.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WorldTest {
	private static Vector list(String name) {
		return (Vector) Emulator.field(PickupItem.class, name);
	}

	private static Vector tips() {
		return (Vector) Emulator.field(GameCanvas.instance.gameView.tipList, "texts");
	}

	// what the game loop does each frame: draw, then step the play view
	private static void play(int frames) {
		for (int i = 0; i < frames; i++) {
			Emulator.paint();
			Emulator.frames(1);
		}
	}

	@Test
	public void walkingOntoPickupsGrantsEachOnceWithItsTip() {
		Emulator.fresh();
		Player player = GameBase.player;
		int pickups = list("activeItems").size();
		Emulator.press(Canvas.RIGHT);
		// Each RIGHT press moves the player 8 pixels.
		assertEquals(MapData.startX + 8, player.x);
		Emulator.press(Canvas.RIGHT, Canvas.RIGHT);
		play(1);
		assertEquals(500, GameBase.money);
		// The pickup lies four steps right, so money stays 500 after three steps and becomes 550
		// after the fourth.
		Emulator.press(Canvas.RIGHT);
		play(1);
		assertEquals(550, GameBase.money);
		assertEquals("tiền +50", tips().lastElement());
		// the amount floats over the player for 21 frames, then the pickup is gone
		play(21);
		assertEquals(pickups, list("activeItems").size());
		// On the 22nd frame the pickup leaves activeItems without paying again.
		play(1);
		assertEquals(pickups - 1, list("activeItems").size());
		assertEquals(550, GameBase.money);
		// Eight more frames clear the tip.
		play(8);
		assertTrue(tips().isEmpty());
		// Eight LEFT steps from 32 right of the start reach 32 left of it, where a pickup adds one
		// item 8.
		Emulator.press(Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT,
				Canvas.LEFT, Canvas.LEFT, Canvas.LEFT);
		play(1);
		assertEquals(1, ItemBag.countItem(8));
		assertEquals("Tinh chất sinh mệnh +1", tips().lastElement());
	}

	@Test
	public void aDropIsBuiltOnTheQueueAndReachesTheMapOnTheGameThread() {
		Emulator.fresh();
		int pickups = list("activeItems").size();
		// The drop is built on another thread into pendingItems and moves to activeItems only
		// during the next game frame.
		PickupItem.enqueue(new short[] { 1, 30 }, MapData.startX, MapData.startY + 40, false);
		Emulator.waitFor(() -> list("pendingItems").size() == 1);
		assertEquals(pickups, list("activeItems").size());
		play(1);
		assertEquals(pickups + 1, list("activeItems").size());
		assertTrue(list("pendingItems").isEmpty());
		Emulator.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN);
		play(1);
		// Collecting the drop adds 30, taking money from 500 to 530.
		assertEquals(530, GameBase.money);
		PickupItem.reset();
		assertTrue(list("activeItems").isEmpty() && list("pendingItems").isEmpty());
	}

	@Test
	public void theBagAddsRemovesAndCountsByRow() {
		Emulator.fresh();
		ItemBag.addItem(1, 2);
		ItemBag.addItem(3, 1);
		// Adding an id that is already held raises that row's count, 2 + 3 = 5.
		ItemBag.addItem(1, 3);
		assertArrayEquals(new int[][] { { 1, 5 }, { 3, 1 } }, GameBase.items);
		// a bundle adds its items, a treasure goes to the treasures
		ItemBag.addItem(10, 1);
		ItemBag.addItem(11, 1);
		// Item 10 adds three of item 1 (5 to 8) instead of a row of its own, and item 11 goes to
		// Treasure.held.
		assertArrayEquals(new int[][] { { 1, 8 }, { 3, 1 } }, GameBase.items);
		assertEquals(1, ((Treasure) Treasure.held.lastElement()).id);
		GameBase.items = new int[][] { { 1, 2 }, { 3, 1 }, { 1, 4 } };
		ItemBag.removeItem(1, 5);
		// removeItem takes from matching rows in order and drops emptied rows: 5 takes 2 from the
		// first row and 3 from the third, leaving 1.
		assertArrayEquals(new int[][] { { 3, 1 }, { 1, 1 } }, GameBase.items);
		assertEquals(1, ItemBag.countItem(1));
		ItemBag.removeItemById(3);
		ItemBag.removeItem(1, 1);
		// Removing the last row leaves items null rather than an empty array, and countItem then
		// gives 0.
		assertNull(GameBase.items);
		assertEquals(0, ItemBag.countItem(1));
		// Removing an id from a null bag does not throw.
		ItemBag.removeItemById(3);
	}

	@Test
	public void usingAnItemAppliesItsEffectOrKeepsItWhenFull() {
		Emulator.fresh();
		Player player = GameBase.player;
		for (int id = 1; id <= 9; id++) {
			ItemBag.addItem(id, 1);
		}
		// At full HP the potion is refused with a message and kept, and once the last one is used
		// the next call returns null.
		assertEquals("đã đầy đủ máu", ItemBag.useItem(1, false));
		assertEquals(1, ItemBag.countItem(1));
		player.attrs[1] = 30;
		assertEquals("đời sống +50", ItemBag.useItem(1, false));
		assertEquals(80, player.attrs[1]);
		assertEquals(0, ItemBag.countItem(1));
		assertNull(ItemBag.useItem(1, false));
		assertEquals("bổ sung cuộc sống", ItemBag.useItem(2, false));
		assertEquals(100, player.attrs[1]);
		assertEquals("Thể chất đầy đủ", ItemBag.useItem(3, false));
		player.attrs[3] = 90;
		ItemBag.useItem(3, false);
		assertEquals(100, player.attrs[3]);
		ItemBag.useItem(7, false);
		assertEquals(10, player.staminaFreeTime);
		player.poisoned = true;
		ItemBag.useItem(5, false);
		assertFalse(player.poisoned);
		// Item 8 raises attrs[0] and attrs[1] from 100 to 120.
		assertEquals("giới hạn cuộc sống +20", ItemBag.useItem(8, false));
		assertArrayEquals(new int[] { 120, 120, 100, 100 }, player.attrs);
		// With true the message goes to a dialog instead, and item 9 raises attrs[2] by 20.
		ItemBag.useItem(9, true);
		assertEquals(120, player.attrs[2]);
		assertEquals("Giới hạn thể lực +20", Emulator.dialogText());
	}
}
