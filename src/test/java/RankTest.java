/*
 * Drives the login form, score upload and rank list end to end against a RankServer that runs on a
 * free port for the whole class, with GameConfig.serverAddresses[0] pointed at it. Before each
 * test, Emulator.fresh() runs and the static username is blanked through reflection, so no login
 * carries over between tests. Requests run in the background, so the helpers wait until
 * ChallengeRankManager.hasPending() is false (and, for uploads, until a ConfirmDialog shows)
 * before reading the form's status item or the dialog text. The last test points the address at a
 * closed port and restores it in a finally block.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RankTest {
	/**
	 * Shared by every test; port 0 lets the system pick a free port, which port() reads back to
	 * build the address.
	 */
	private static RankServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		Emulator.start();
		server = RankServer.start(0);
		GameConfig.serverAddresses[0] = "http://127.0.0.1:" + server.port() + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// Survival is a static switch that the upload test turns on, so clearing it here keeps it
		// from leaking into other test classes in the same run.
		GameBase.survival = false;
	}

	@Before
	public void loggedOut() throws Exception {
		Emulator.fresh();
		// username is private and static, so reflection is the only way to reset it;
		// formChecksItsFieldsAndTheServersAnswers also calls this method mid-test before
		// loadAccount() to show that the saved account is read back.
		Field user = ChallengeRankManager.class.getDeclaredField("username");
		user.setAccessible(true);
		user.set(null, "");
	}

	private static AuthForm form() {
		// The form is shown asynchronously, so this polls the display until an AuthForm is current
		// instead of casting at once.
		Emulator.waitFor(() -> Display.getDisplay(Main.self).getCurrent() instanceof AuthForm);
		return (AuthForm) Display.getDisplay(Main.self).getCurrent();
	}

	// fills the form and gives it a command, then waits for the reply
	private static String command(AuthForm form, String command, String user, String pass, String phone) {
		((TextField) Emulator.field(form, "usernameField")).setString(user);
		((TextField) Emulator.field(form, "passwordField")).setString(pass);
		((TextField) Emulator.field(form, "phoneField")).setString(phone);
		// The Command objects come from the form's own fields. The wait on hasPending() returns at
		// once when the form rejects the input locally, so the same helper covers both local
		// checks and server answers.
		form.commandAction((Command) Emulator.field(form, command), form);
		Emulator.waitFor(() -> !ChallengeRankManager.hasPending());
		return ((StringItem) Emulator.field(form, "statusItem")).getText();
	}

	private static void register(String user, String pass, String nick) {
		// The form is built with mode 0 and switched to registration by its registerCommand. The
		// nickname is then submitted through the phone field, which registration requires, as the
		// empty-phone check in the form test shows.
		AuthForm form = new AuthForm((byte) 0);
		form.commandAction((Command) Emulator.field(form, "registerCommand"), form);
		command(form, "loginCommand", user, pass, nick);
	}

	private static void waitForDialog() {
		// Both conditions must hold, so the assertions that follow read the reply's dialog only
		// after the request has fully ended.
		Emulator.waitFor(() -> ConfirmDialog.current != null && !ChallengeRankManager.hasPending());
	}

	@Test
	public void uploadAsksToLogInThenUploadsOnlyABetterScore() {
		register("ann", "pw", "Ann");
		// With survival on, the state screen opens with the cursor on the first icon, three RIGHT
		// presses and FIRE open the system menu, and the second FIRE picks its first item, the
		// score upload; while logged out this asks for a login.
		GameBase.survival = true;
		Emulator.press(KeyCodes.softLeft, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT);
		Emulator.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.FIRE, Canvas.FIRE);
		assertTrue(Emulator.dialogText().contains("có đăng nhập ngay bây giờ không"));
		Emulator.press(KeyCodes.softLeft);
		// The score is set before logging in, so the upload that follows the login sends 42.
		GameCanvas.instance.session.score = 42;
		command(form(), "loginCommand", "ann", "pw", "");
		// A successful login returns the display to the game canvas and starts the pending upload
		// by itself.
		assertSame(GameCanvas.instance, Display.getDisplay(Main.self).getCurrent());
		waitForDialog();
		assertTrue(Emulator.dialogText().startsWith("Tải lên thành công"));
		Emulator.press(KeyCodes.softRight);
		// After the right soft key closes the dialog, FIRE picks the upload item again; 40 is not
		// above the stored best of 42, so the reply quotes both numbers.
		GameCanvas.instance.session.score = 40;
		Emulator.press(Canvas.FIRE);
		waitForDialog();
		assertTrue(Emulator.dialogText().contains("40，Không cao hơn điểm cao nhất trước đó của bạn42"));
		Emulator.press(KeyCodes.softRight);
		// A zero score gets its own message instead of an upload result.
		GameCanvas.instance.session.score = 0;
		Emulator.press(Canvas.FIRE);
		waitForDialog();
		assertTrue(Emulator.dialogText().startsWith("Thử thách này có 0 điểm"));
	}

	@Test
	public void rankScreenListsTheScoresAndTheOwnLine() {
		register("cat", "pw", "Cat");
		register("dan", "pw", "Dan");
		// cat logs in through a form built with mode 1, and 70 is then uploaded directly with
		// sendUploadScore rather than through the menu.
		command(new AuthForm((byte) 1), "loginCommand", "cat", "pw", "");
		GameCanvas.instance.session.score = 70;
		ChallengeRankManager.sendUploadScore(new ServerReplyHandler(), 0, 70);
		waitForDialog();
		// The left soft key on the upload dialog opens the rank list, which loads in the
		// background, so the wait needs both the data and the end of the request.
		Emulator.press(KeyCodes.softLeft);
		Emulator.waitFor(() -> ChallengeRankManager.hasRankData() && !ChallengeRankManager.hasPending());
		String[][] rows = ChallengeRankManager.getRankRows();
		// getYourRank() counts from 1, so the own row sits at index rank - 1; column 1 holds the
		// nickname and column 2 the score, in the same order as the tab-separated rows that
		// loadRank parses.
		assertEquals("Cat", rows[ChallengeRankManager.getYourRank() - 1][1]);
		assertEquals("70", rows[ChallengeRankManager.getYourRank() - 1][2]);
		Emulator.press(KeyCodes.softLeft);
		AuthForm form = form();
		// the own line shows for a player without a score
		command(form, "loginCommand", "dan", "pw", "");
		// dan never uploaded, so the server reports rank 0, and showYourRank still being true
		// shows that the own line is kept even then.
		Emulator.waitFor(() -> ChallengeRankManager.getYourRank() == 0 && !ChallengeRankManager.hasPending());
		assertEquals(Boolean.TRUE, Emulator.field(ChallengeRankManager.class, "showYourRank"));
		// Back leaves the rank screen and drops the loaded rank data.
		Emulator.press(KeyCodes.back);
		assertFalse(ChallengeRankManager.hasRankData());
	}

	@Test
	public void upAndDownScrollTheRankListOneRow() {
		// Builds the reply text the parser reads: a "rank:" header, one rank, name and score row
		// per line with CRLF endings, "rankEnd", then the yourRank and yourScore lines. Ten rows
		// with rank 0 fit the ten visible rows, so DOWN leaves the index at 0.
		StringBuffer data = new StringBuffer("rank:\r\n");
		for (int rank = 1; rank <= 10; rank++) {
			data.append(rank).append("\tp").append(rank).append('\t').append(100 - rank).append("\r\n");
		}
		ChallengeRankManager.loadRank(data.append("rankEnd\r\nyourRank:0\r\nyourScore:0").toString());
		MenuList list = ChallengeRankManager.getRankList();
		assertEquals(10, list.visibleRows);
		Emulator.press(Canvas.DOWN);
		assertEquals(0, list.getIndex());
		// data already holds the full reply, because the append in the earlier loadRank call
		// changed the buffer in place. The eleventh row and yourRank 20 give more rows than
		// visible rows, so DOWN scrolls by exactly one and UP returns to 0.
		ChallengeRankManager.loadRank(data.toString().replace("yourRank:0", "yourRank:20").replace("rankEnd", "11\tme\t1\r\nrankEnd"));
		list = ChallengeRankManager.getRankList();
		assertTrue(list.visibleRows < 11);
		Emulator.press(Canvas.DOWN);
		assertEquals(1, list.getIndex());
		Emulator.press(Canvas.UP);
		assertEquals(0, list.getIndex());
		Emulator.press(KeyCodes.back);
	}

	@Test
	public void formChecksItsFieldsAndTheServersAnswers() throws Exception {
		AuthForm form = new AuthForm((byte) 0);
		// An empty username is checked before the password, and each is rejected locally with a
		// status message and no request.
		assertEquals("Xin hãy điền tên đăng nhập", command(form, "loginCommand", "", "pw", ""));
		assertEquals("Vui lòng điền mật khẩu", command(form, "loginCommand", "eve", "", ""));
		// After switching to registration, an empty phone field is rejected as well.
		form.commandAction((Command) Emulator.field(form, "registerCommand"), form);
		assertEquals("Vui lòng điền số điện thoại của bạn", command(form, "loginCommand", "eve", "pw", ""));
		// A successful registration switches the form back to its login title.
		assertEquals("Đăng ký thành công，vui lòng đăng nhập", command(form, "loginCommand", "eve", "pw", "Eve"));
		assertEquals("Đăng nhập", form.getTitle());
		form.commandAction((Command) Emulator.field(form, "registerCommand"), form);
		// Registering a name that already exists fails on the server and is reported in the status
		// item.
		assertEquals("Tên đăng nhập đã tồn tại", command(form, "loginCommand", "eve", "x", "Eve"));
		form.commandAction((Command) Emulator.field(form, "backCommand"), form);
		assertEquals("Đăng nhập", form.getTitle());
		// A wrong password is reported in a dialog rather than the status item and leaves the user
		// logged out.
		command(form, "loginCommand", "eve", "wrong", "");
		assertEquals("Sai tên đăng nhập hoặc mật khẩu", Emulator.dialogText());
		assertFalse(ChallengeRankManager.isLoggedIn());
		command(form, "loginCommand", "eve", "pw", "");
		assertTrue(ChallengeRankManager.isLoggedIn());
		// the next start reads the saved account
		loggedOut();
		ChallengeRankManager.loadAccount();
		assertTrue(ChallengeRankManager.isLoggedIn());
		// while a request is pending the form ignores commands and the game shows it
		Field pending = ChallengeRankManager.class.getDeclaredField("pendingOp");
		pending.setAccessible(true);
		pending.set(null, (short) 3);
		try {
			((TextField) Emulator.field(form, "usernameField")).setString("");
			form.commandAction((Command) Emulator.field(form, "loginCommand"), form);
			// An empty username would normally produce an error text, so a status that stays empty
			// proves the command was ignored.
			assertEquals("", ((StringItem) Emulator.field(form, "statusItem")).getText());
			// The pixel at x 3, one pixel below two font heights from the bottom, must have the
			// top bit set in every channel, so each channel is at least 0x80; for example 0x9a9a9a
			// & 0x808080 gives 0x808080.
			int y = GameCanvas.instance.height - 2 * ArrayUtil.fontHeight + 1;
			assertEquals(0x808080, Emulator.pixel(Emulator.paint(), 3, y) & 0x808080);
		} finally {
			// Reset in finally, so a failed assertion cannot leave every later request looking
			// pending.
			pending.set(null, (short) 0);
		}
	}

	@Test
	public void noAnswerEndsTheRequestWithAMessage() throws Exception {
		NetRequest request = new NetRequest(new ServerReplyHandler());
		request.opCode = 8;
		NetConnection connection = new NetConnection(request);
		// a watchdog nobody keeps fresh times the connection out
		new Thread(new ConnectionWatchdog(connection)).start();
		waitForDialog();
		// A connection timeout ends in a dialog and clears the connection's running flag.
		assertEquals("Kết nối quá hạn", Emulator.dialogText());
		assertFalse(connection.running);
		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// the rank fetch is refused and ends in a connection-error dialog.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		GameConfig.serverAddresses[0] = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		try {
			ChallengeRankManager.fetchRankList(new ServerReplyHandler());
			Emulator.waitFor(() -> !ChallengeRankManager.hasPending());
			assertTrue(Emulator.dialogText().startsWith("Lỗi kết nối máy chủ"));
		} finally {
			// Restored in finally, so the other tests reach the shared server even if the
			// assertion fails.
			GameConfig.serverAddresses[0] = "http://127.0.0.1:" + server.port() + "/";
		}
	}
}
