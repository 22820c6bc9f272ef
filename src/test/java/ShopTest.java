/*
 * Exercises the shop screens and SMS-paid purchases. openShop starts a fresh game, opens the shop
 * from the state screen and presses UP until the money purchase is selected. pay presses the left
 * soft key while capturing System.out and returns the billing line, so tests can check the amount,
 * code and text sent. SmsPayment.answerPaid decides whether a payment succeeds. The @After method
 * turns it off and clears PurchaseScreen's purchase records, so counts don't carry into other
 * tests.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class ShopTest {
	@After
	public void unpaidAndUncounted() {
		SmsPayment.answerPaid = false;
		PurchaseScreen.clearRecords();
	}

	private static PurchaseScreen openShop() {
		Emulator.fresh();
		Emulator.press(KeyCodes.softLeft, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT);
		Emulator.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE);
		while (!selected(BaseScreen.current, "menu").equals("Mua sắm tiền tài")) {
			Emulator.press(Canvas.UP);
		}
		return (PurchaseScreen) BaseScreen.current;
	}

	private static int mode(Object screen) {
		return (Byte) Emulator.field(screen, "mode");
	}

	private static String selected(Object screen, String list) {
		return ((MenuList) Emulator.field(screen, list)).getSelected();
	}

	// the text the billing stand-in was asked to send
	private static String pay() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush is on, so the printed line is in the buffer before it is read.
		System.setOut(new PrintStream(log, true));
		try {
			Emulator.press(KeyCodes.softLeft);
		} finally {
			// Restored in finally, so a failing press cannot leave System.out redirected for the
			// rest of the run.
			System.setOut(out);
		}
		String text = log.toString();
		// Cuts from the billing prefix to the next newline; if no such line was printed, indexOf
		// gives -1 and substring throws, failing the test.
		return text.substring(text.indexOf("SMS billing stand-in: "), text.indexOf('\n', text.indexOf("SMS billing")));
	}

	@Test
	public void moneyPromptFailsUnpaidAndTheMenuKeepsItsPlace() {
		PurchaseScreen shop = openShop();
		// The left soft key moves the shop from mode 1 to mode 2, and paying in mode 2 sends 200
		// with code 06.
		assertEquals(1, mode(shop));
		Emulator.press(KeyCodes.softLeft);
		assertEquals(2, mode(shop));
		assertTrue(pay().startsWith("SMS billing stand-in: 200 for code 06: Không đủ tiền mua"));
		// Unpaid, a failure dialog shows, the shop returns to mode 1 and money stays at the
		// starting 500.
		assertEquals("Không mua được", Emulator.dialogText());
		assertEquals(1, mode(shop));
		assertEquals(500, GameBase.money);
		Emulator.press(Canvas.FIRE, Canvas.FIRE, KeyCodes.back);
		assertEquals("Không mua được", Emulator.dialogText());
		// Returning from the item screen keeps the menu entry that opened it selected.
		Emulator.press(Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
		assertTrue(BaseScreen.current instanceof ItemScreen);
		Emulator.press(KeyCodes.back);
		assertEquals("cửa hàng mang theo", selected(BaseScreen.current, "menu"));
		// Leaving the shop and opening it again from the state screen selects the money item once
		// more.
		Emulator.press(KeyCodes.back);
		assertTrue(BaseScreen.current instanceof StateScreen);
		Emulator.press(Canvas.FIRE);
		assertEquals("Mua sắm tiền tài", selected(BaseScreen.current, "menu"));
	}

	@Test
	public void itemShopSellsForMoneyAndAsksForMoneyWhenShort() {
		openShop();
		// DOWN and the left soft key open the goods list, whose rows show the name and price.
		Emulator.press(Canvas.DOWN, KeyCodes.softLeft);
		ItemScreen goods = (ItemScreen) BaseScreen.current;
		assertEquals("Bình máu nhỏ  100", selected(goods, "list"));
		// Buying the first potion for 100 takes money from 500 to 400 and puts one item 1 in the
		// bag.
		Emulator.press(KeyCodes.softLeft);
		assertEquals(400, GameBase.money);
		assertEquals(1, ItemBag.countItem(1));
		assertEquals("mua thành công Bình máu nhỏ", Emulator.dialogText());
		// With only 50, the purchase charges nothing and switches to the payment prompt, mode 2,
		// with payType 6.
		GameBase.money = 50;
		Emulator.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals(50, GameBase.money);
		assertEquals(2, mode(BaseScreen.current));
		assertEquals((byte) 6, Emulator.field(BaseScreen.current, "payType"));
	}

	@Test
	public void paymentPromptsGrantNothingUnpaidAndTheirRewardWhenPaid() {
		Emulator.fresh();
		// A relive prompt set as the current screen pays on the left soft key. Unpaid, the prompt
		// closes and HP and the bag stay as they were.
		BaseScreen.current = new PurchaseScreen(PurchaseScreen.TYPE_RELIVE);
		GameBase.player.attrs[1] = 10;
		assertTrue(pay().endsWith("Bạn có muốn nhắn tin   không，2"));
		assertEquals("Không mua được", Emulator.dialogText());
		assertNull(BaseScreen.current);
		assertEquals(10, GameBase.player.attrs[1]);
		assertNull(GameBase.items);
		Emulator.press(Canvas.FIRE);
		// Paid, relive restores HP to 100, fills the bag with items 4 and 6, and raises money from
		// 500 to 1500.
		SmsPayment.answerPaid = true;
		BaseScreen.current = new PurchaseScreen(PurchaseScreen.TYPE_RELIVE);
		assertTrue(pay().startsWith("SMS billing stand-in: 200 for code 02"));
		assertEquals(100, GameBase.player.attrs[1]);
		assertArrayEquals(new int[][] { { 4, 1 }, { 6, 100 } }, GameBase.items);
		assertEquals(1500, GameBase.money);
		Emulator.press(Canvas.FIRE);
		// Type 1 costs 400, adds 3000 (1500 to 4500) and appends 1 to purchaseLog.
		BaseScreen.current = new PurchaseScreen((byte) 1);
		assertTrue(pay().startsWith("SMS billing stand-in: 400 for code 01"));
		assertEquals(1, PurchaseScreen.purchaseLog[PurchaseScreen.purchaseLog.length - 1]);
		assertEquals(4500, GameBase.money);
		assertTrue(Emulator.dialogText().startsWith("Đã kích hoạt thành công"));
		Emulator.press(Canvas.FIRE);
		BaseScreen.current = new PurchaseScreen(PurchaseScreen.TYPE_UNLIMITED);
		assertTrue(pay().startsWith("SMS billing stand-in: 200 for code 17"));
		assertEquals(1, GameBase.unlimitedAmmo);
	}

	@Test
	public void countedPurchasesAreKeptAndGrantedAgainUntilTheGameIsSaved() throws Exception {
		SmsPayment.answerPaid = true;
		openShop();
		// FIRE opens the money prompt, and once paid, money rises from 500 to 10500.
		Emulator.press(Canvas.FIRE);
		pay();
		assertEquals(10500, GameBase.money);
		// the counts come back from the record store and a new game grants them again
		java.lang.reflect.Field count = PurchaseScreen.class.getDeclaredField("moneyCount");
		count.setAccessible(true);
		count.set(null, (byte) 0);
		PurchaseScreen.loadRecords();
		assertEquals((byte) 1, count.get(null));
		GameBase.newGame();
		assertEquals(10500, GameBase.money);
		// saving the game clears them; opening the save grants the ones made since
		GameBase.setSaveMode(true);
		GameBase.handleSaveKey(Canvas.FIRE);
		GameBase.newGame();
		assertEquals(500, GameBase.money);
		// The old dialog is cleared and one more money purchase is made after the save. Loading
		// then gives the saved 10500 plus the 10000 granted for it, 20500.
		ConfirmDialog.current = null;
		BaseScreen.current = new PurchaseScreen(PurchaseScreen.TYPE_MONEY);
		pay();
		GameBase.setSaveMode(false);
		GameBase.handleSaveKey(Canvas.FIRE);
		assertEquals(20500, GameBase.money);
	}

	@Test
	public void bagUsesTheSelectedItem() {
		Emulator.fresh();
		ItemBag.addItem(1, 2);
		GameBase.player.attrs[1] = 30;
		// The LEFT presses bring the cursor to the first icon, and one RIGHT with FIRE opens the
		// bag.
		Emulator.press(KeyCodes.softLeft, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE);
		assertEquals("Bình máu nhỏ x2", selected(BaseScreen.current, "list"));
		// Using the small potion raises HP by 50 (30 to 80), and the list row drops to x1.
		Emulator.press(KeyCodes.softLeft);
		assertEquals(80, GameBase.player.attrs[1]);
		assertEquals("đời sống +50", Emulator.dialogText());
		assertEquals("Bình máu nhỏ x1", selected(BaseScreen.current, "list"));
	}
}
