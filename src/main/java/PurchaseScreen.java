/*
 * Runs the purchase screen in two modes. Mode 1 is a menu with two options: buy money, or open the
 * shop. Mode 2 shows the prompt for one payment type and, on confirm, sends an SMS payment through
 * SmsPayment. When Settings.freeBilling is set, it instead calls onPaid and onPayResult directly.
 * onPaid applies the purchase, raises the per-type counter, grants the reward and saves.
 * onPayResult closes the screen or returns to the menu and shows a result dialog. The counters are
 * stored in one record that loadRecords, applyCounts and clearRecords work on.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public final class PurchaseScreen extends BaseScreen implements PaymentListener {

	/**
	 * 1 shows the menu, 2 shows the payment prompt. Other values draw nothing and ignore keys.
	 */
	private byte mode;
	private String[] options;
	private String prompt;
	private MenuList menu;
	/**
	 * Static, so the menu position carries over to the next instance. It is reset to 0 when the
	 * menu is left with back.
	 */
	private static short selectedIndex;
	private int margin, top, width, height, menuX, menuY, menuWidth, menuHeight;
	private TextPanel infoBox; // 支付提示信息显示窗口
	private byte payType;
	// 订购类型，id为1
	private static byte TYPE_COPY_RIGHT = 1;
	public static byte TYPE_RELIVE = 2;// 复活
	public static byte TYPE_MONEY = 6; // 购买金钱
	public static byte TYPE_UNLIMITED = 17;// 无限弹药
	/**
	 * Only copy-right payments are appended here. Its length and contents are saved ahead of the
	 * three counters.
	 */
	public static byte[] purchaseLog; // 购买记录
	private static byte copyRightCount, // 订购次数
			moneyCount, // 购买次数
			reliveCount;
	private static final String storeKey = GameConfig.recordNames[(short) 0] + "sms";

	/**
	 * Layout worked for a 240-wide screen: width = 240 - 8 = 232, menuWidth = 208 and menuX = 16.
	 * The heights are cut by the header, footer and menu bottom sizes.
	 */
	public PurchaseScreen() {
		this.options = new String[] { "Mua sắm tiền tài", "cửa hàng mang theo" };
		// handleKey matches the selection against the literal strings above, not against the
		// converted array.
		if (!ItemData.useDefaultText)
			this.options = ArrayUtil.convert(options, (byte) 0);
		margin = 4;
		top = 11;
		width = GameCanvas.instance.width - margin * 2;
		height = GameCanvas.instance.height - top - getFooterHeight() - 5;
		menuX = margin + 12;
		menuY = top + getHeaderHeight() + 5;
		menuWidth = width - 24;
		menuHeight = height - (menuY - top) - getMenuBottom() - 10;

		this.menu = new MenuList((byte) 1, menuX, menuY, menuWidth, menuHeight, 5,
				ArrayUtil.lineHeight + 10, 17);

		this.menu.setItems(options);
		menu.setIndex(selectedIndex);
		mode = 1;
	}

	/**
	 * Opens straight in payment mode, but the menu is still built, so a money payment can return
	 * to it.
	 */
	public PurchaseScreen(byte payId) {
		this();
		setupPayment(payId);
		mode = 2;
	}

	public final void paint(Graphics g) {
		if (mode == 1) {
			drawPanel(g, margin, top, width, height);
			drawMoney(g, GameBase.money, margin + width - 10, top + height - 6, 40);
			this.menu.draw(g);
			drawHeader(g);
			drawSoftKeys(g, (byte) 4);
		} else if (mode == 2) {
			g.setColor(0x0d1927);
			g.fillRect(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);
			this.drawTitle(g, "Thông tin Mua hàng");
			infoBox.draw(g);
			infoBox.update();
			drawSoftKeys(g, (byte) 4);
		}
	}

	public final void handleKey(int keyCode) {
		if (mode == 1) {
			// Key 8 or select picks the option. Keys 1 and 6 move the cursor, and the new position
			// is remembered in selectedIndex.
			if (keyCode == 8 || keyCode == KeyCodes.select) {
				if (menu.getSelected().equals("Mua sắm tiền tài")) {
					setupPayment(TYPE_MONEY);
					mode = 2;
				} else if (menu.getSelected().equals("cửa hàng mang theo")) {
					openScreen((byte) 3, ItemData.shopList, (byte) 1);
				}
				return;
			} else if (keyCode == KeyCodes.back) {
				switchScreen((byte) 5);
				selectedIndex = 0;
				return;
			} else if (keyCode == 1 || keyCode == 6) {
				menu.handleKey(keyCode, true);
				selectedIndex = menu.getIndex();
			}
		} else if (mode == 2) {
			if (keyCode == 8 || keyCode == KeyCodes.select) {
				// 两位数的计费代码
				String tmp = ArrayUtil.digitCount(payType) == 1 ? "0" + payType : ""
						+ payType;
				// Copy-right sends 4 and every other type sends 2. The value passed to send is
				// count * 100, for example 200 for money.
				int count = payType == TYPE_COPY_RIGHT ? 4 : 2;
				// 提示信息末尾换成逗号并加上条数
				StringBuffer text = new StringBuffer();
				// The prompt must be non-empty here. A trailing fullwidth '!', '?' or ',' is kept.
				// A trailing ideographic full stop is replaced by a fullwidth comma, and any other
				// ending gets a comma added. For example, "…không" becomes "…không，2".
				char last = prompt.charAt(prompt.length() - 1);
				if (last != '\uff01' && last != '\uff1f' && last != '\uff0c') {
					if (last == '\u3002') {
						text.append(prompt.substring(0, prompt.length() - 1));
						text.append("\uff0c");
					} else {
						text.append(prompt);
						text.append("\uff0c");
					}
				} else {
					text.append(prompt);
				}
				text.append("" + count + "");
				String msg = text.toString();
				if (!Settings.freeBilling) {
					SmsPayment billingScreen = new SmsPayment(Main.self,
							GameCanvas.instance.width, GameCanvas.instance.height, false, true, this);
					billingScreen.send(
							count * 100, tmp, msg);
				} else {
					// Free billing applies the purchase first, then reports success (result 0).
					this.onPaid(null);
					this.onPayResult(0, null);
				}
			} else if (keyCode == KeyCodes.back) {
				// Back reports result 1, so the failure message is shown and the screen closes or
				// returns by type, as on a failed payment.
				onPayResult(1, null);
			}
		}
	}

	private void setupPayment(byte payId) {
		StringBuffer buf = new StringBuffer();
		payType = payId;
		String input = null;
		if (payType == TYPE_COPY_RIGHT) {
			input = "M\u00e0n ch\u01a1i th\u1eed \u0111\u1ebfn \u0111\u00e2y l\u00e0 k\u1ebft th\u00fac. cu\u1ed9c m\u1ea1o hi\u1ec3m gi\u1eefa th\u00e0nh ph\u1ed1 ch\u1ebft s\u1ebd ra sao\uff1fT\u00e1nh     m\u1ea1ng c\u1ee7a Lucie th\u1ebf n\u00e0o\uff1fT\u1ea1i sao th\u00e0nh ph\u1ed1 l\u1ea1i tr\u00e0n ng\u1eadp th\u00e2y ma\uff1fCh\u1ec9 c\u1ea7n 1 tin nh\u1eafn          15000\u0111. b\u1ea1n s\u1ebd ti\u1ebfp t\u1ee5c phi\u00eau l\u01b0u. th\u1ecfa s\u1ee9c b\u1eafn gi\u1ebft th\u00e2y ma. v\u00e9n b\u1ee9c m\u00e0n b\u00ed m\u1eadt v\u00e0 c\u00e1c    \u00e2m m\u01b0u gh\u00ea t\u1edfm. c\u00f2n \u0111\u01b0\u1ee3c t\u1eb7ng th\u00eam 3000 ti\u1ec1n t\u00e0i. B\u1ea1n c\u00f3 mu\u1ed1n nh\u1eafn tin kh\u00f4ng\uff1f            ";
		} else if (payType == TYPE_MONEY) {
			input = "Không đủ tiền mua Vũ khí. đạo cụ Chỉ cần nhắn 1 tin nhắn 10000đ bạn sẽ nhận được 10000 tiền tài. Bạn có muốn nhắn tin không";
		} else if (payType == TYPE_RELIVE) {
			input = "Không thể hi sinh tại đây. không thể bỏ mặc vợ yêu Lucie. không thể để thành phố rơi vào    tay đám thây ma ghê tởm. Chỉ cần 1 tin nhắn 10000đ. bạn sẽ lập tức hồi sinh. còn được       tặng thên 1 chai xịt khẩn cấp. 100viên đạn súng ngắn. 1000 tiền tài. Bạn có muốn nhắn tin   không";
		} else if (payType == TYPE_UNLIMITED) {
			input = "Kích hoạt tính năng siêu thú vị ngay bây giờ“chế độ vô hạn đạn”";
		}

		prompt = input;
		buf.append(prompt);
		buf.append(" Bấm xác nhận để vào giao diện mua hàng");
		// The text box is built once and reused. Each call clears it and sets the new text.
		if (this.infoBox == null) {
			byte boxTop = getContentTop(); // 提示窗口顶部位置
			// The box height is measured from the content top to above the soft keys.
			int boxWidth = GameCanvas.instance.width - 20, // 显示窗口宽度
					boxHeight = GameCanvas.instance.height - boxTop
							- (BaseScreen.getSoftKeyHeight() + 3) - 5;
			this.infoBox = new TextPanel((byte) 1, 10,
					boxTop, boxWidth, boxHeight, 5);
		}
		this.infoBox.clear();
		this.infoBox.setText(buf.toString(), null, 20, 0xffffff);
	}

	/**
	 * The unlimited type only sets the ammo flag. It is not counted, and grantReward has no branch
	 * for it. Every type then triggers a save.
	 */
	public final void onPaid(String imsi) {
		if (payType == TYPE_COPY_RIGHT) {
			purchaseLog = ArrayUtil.append((byte[]) purchaseLog,
					(byte) payType);
			copyRightCount++;
		} else if (payType == TYPE_MONEY) {
			moneyCount++;
		} else if (payType == TYPE_RELIVE) {
			// 复活
			GameBase.player.revive();
			reliveCount++;
		}else if (payType == TYPE_UNLIMITED){
                        //   支付成功后打开无限子弹字段
			GameBase.setUnlimitedAmmo((byte)1);
		}
		System.out.println("Tăng số lượng mua hàng tại điểm thanh toán。");
		grantReward(payType, 1);
		saveRecords();
	}

	public final void onPayResult(int resultId, String errorMsg) {
		boolean toClose = false;
		String msg = null;
		// Copy-right closes through ConfirmDialog.showAndClose, money returns to the menu, and relive and
		// unlimited close the screen. resultId 0 means success.
		if (payType == TYPE_COPY_RIGHT) {
			// toClose is set only for copy-right, so its dialog uses showAndClose while the others
			// use show.
			BaseScreen.closeScreen();
			toClose = true;
		} else if (payType == TYPE_MONEY) {
			mode = 1;
		} else if (payType == TYPE_RELIVE) {
			BaseScreen.closeScreen();
		}else if (payType == TYPE_UNLIMITED){
                        BaseScreen.closeScreen();
                }
		// Only resultId 0 counts as success. Any other value gives the failure message.
		if (resultId == 0) {
			if (payType == TYPE_COPY_RIGHT) {
				msg = "Đã kích hoạt thành công，Nhận 3000 vàng，Bạn có thể tiếp tục thưởng thức toàn bộ câu chuyện。";
			} else if (payType == TYPE_MONEY) {
				msg = "mua thành công，Nhận 10000 vàng。";
			} else if (payType == TYPE_RELIVE) {
				msg = "hồi sinh thành công，Tặng 1 chai xịt khẩn cấp、100 viên đạn súng lục、1000 vàng。";
			}else if (payType == TYPE_UNLIMITED){
                                msg = "Kích hoạt chế độ không giới hạn thành công，Bạn có thể thưởng thức ngay lập tức bất kỳ cảnh quay nào、Chế độ đạn không giới hạn với đầy sảng khoái。";
                        }
		} else {
			msg = "Không mua được";
		}
		if (toClose) {
			ConfirmDialog.showAndClose(msg);
		} else {
			ConfirmDialog.show(msg);
		}
	}

	/**
	 * Rewards scale with payTimes; zero or negative gives nothing. For example, reliveCount 2
	 * grants 2 of item 4, 200 of item 6 and 2000 money.
	 */
	private static void grantReward(int payId, int payTimes) {
		if (payTimes > 0) {
			if (payId == TYPE_COPY_RIGHT) {
				GameBase.money += payTimes * 3000;
			} else if (payId == TYPE_MONEY) {
				GameBase.money += payTimes * 10000;
			} else if (payId == TYPE_RELIVE) {
				ItemBag.addItem((short) 4, payTimes * 1);
				ItemBag.addItem((short) 6, (short) (payTimes * 100));
				GameBase.money += payTimes * 1000;
			}
		}
	}

	/**
	 * Grants rewards again from the stored counters, for example after loadRecords has restored
	 * them.
	 */
	public static void applyCounts() {
		grantReward(TYPE_COPY_RIGHT, copyRightCount);
		grantReward(TYPE_MONEY, moneyCount);
		grantReward(TYPE_RELIVE, reliveCount);
		System.out.println("Thêm các vật phẩm liên quan có được bằng cách mua điểm thanh toán ：,"
				+ copyRightCount + "," + moneyCount + "," + reliveCount);
	}

	public static void clearRecords() {
		copyRightCount = 0;
		moneyCount = 0;
		reliveCount = 0;
		saveRecords();
		System.out.println("Xóa hồ sơ về số lần đã mua điểm thanh toán。");
	}

	/**
	 * Record format: a length byte, that many log bytes, then the copy-right, money and relive
	 * counters, one byte each. Exceptions are printed and swallowed.
	 */
	private static void saveRecords() {
		try {
			byte[] byteArray;
			System.out.println("------Sms 存档-------");
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(byteStream);
			GameBase.writeByte(dos,
					(byte) (purchaseLog != null ? purchaseLog.length : 0),
					"Sms");
			for (byte i = 0; purchaseLog != null && i < purchaseLog.length; i++) {
				GameBase.writeByte(dos, purchaseLog[i], "Sms");
			}
			GameBase.writeByte(dos, copyRightCount, "buyCopyRightTimes");
			GameBase.writeByte(dos, moneyCount, "buyMoneyTimes");
			GameBase.writeByte(dos, reliveCount, "buyReliveTimes");

			if ((byteArray = byteStream.toByteArray()) != null) {
				GameBase.saveBytes(storeKey, byteArray);
				System.out.println("------存档完成,数据长度 : "
						+ byteArray.length + "------");
			} else {
				System.out.println("Không lấy được dữ liệu đã lưu trữ, dữ liệu trống！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in the same order as saveRecords. If no record exists, the log and counters
	 * keep their current values.
	 */
	public static void loadRecords() {
		try {
			byte[] byteArray;
			System.out.println("------Sms 取档-------");
			if ((byteArray = GameBase.loadBytes(storeKey)) != null) {
				ByteArrayInputStream is = new ByteArrayInputStream(byteArray);
				DataInputStream dis = new DataInputStream(is);
				byte len = GameBase.readByte(dis, "Sms");
				purchaseLog = new byte[len];
				for (byte i = 0; i < len; i++) {
					purchaseLog[i] = GameBase.readByte(dis,
							"Sms");
				}
				copyRightCount = GameBase.readByte(dis,
						"buyCopyRightTimes");
				moneyCount = GameBase.readByte(dis, "buyMoneyTimes");
				reliveCount = GameBase.readByte(dis, "buyReliveTimes");

				System.out.println("------取档完成,数据长度 : " + byteArray.length
						+ "------");
			} else {
				System.out.println("Không đọc được dữ liệu lưu trữ, dữ liệu trống！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
