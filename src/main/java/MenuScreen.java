/*
 * In-game menu screen with two states: state 0 shows the list of entries, and state 1 shows the
 * view of the selected entry. The entries depend on online status, trial or demo mode and
 * GameConfig.hasRecordSave. paint and handleKey both branch on the selected entry's text, so each
 * label compared there must match the string appended in the constructor exactly. The text panel
 * is filled once in the constructor from a block of /data/chapter.txt.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen {

	private byte state;

	private String[] menuItems;

	private MenuList menu;
	private TextPanel textPanel;

	private int padding = 4;

	private int topY = 11;

	/**
	 * Field initializers run in declaration order before the constructor body, so these read
	 * padding 4 and topY 11; a screen 240 wide gives a panelWidth of 232.
	 */
	private int panelWidth = GameCanvas.instance.width - (padding << 1);

	private int panelHeight = GameCanvas.instance.height - topY
			- getFooterHeight() - 5;

	private int contentX;

	private int contentY;

	private int contentWidth;

	private int contentHeight;

	public MenuScreen() {
		contentX = padding + 12;
		contentY = topY + getHeaderHeight() + 5;
		// Leaves 24 pixels of the panel width unused, so a panelWidth of 232 gives a contentWidth
		// of 208.
		contentWidth = panelWidth - 6 * 4;
		contentHeight = panelHeight - (contentY - topY) - 10;
		// Exactly one of the upload or load entries is added, depending on GameBase.isOnline().
		if (GameBase.isOnline()) {

			menuItems = ArrayUtil.append(menuItems,"tải lên điểm");

		} else {

			menuItems = ArrayUtil.append(menuItems,"mở lưu trữ");

		}

		if (GameState.trialMode || GameState.demoMode) {

			menuItems = ArrayUtil.append(menuItems,"Cài đặt trò chơi");

		}

		if (GameConfig.hasRecordSave) {
		
			menuItems = ArrayUtil.append(menuItems,"Lưu trữ hồ sơ");

		}

		menuItems = ArrayUtil.append(menuItems,"Mẹo trò chơi");

		menuItems = ArrayUtil.append(menuItems,"nhân viên sản xuất");

		menuItems = ArrayUtil.append(menuItems,"Trang chính");
		// Each row is ArrayUtil.lineHeight + 10 pixels high.
		menu = new MenuList((byte) 1, contentX, contentY, contentWidth,
				contentHeight, 5, ArrayUtil.lineHeight + 6 + 4,
				17);
		menu.setItems(menuItems);
		textPanel = new TextPanel((byte) 1, padding, getContentTop(),  panelWidth, GameCanvas.instance.height - getFooterHeight() - getContentTop() - 5, 0);
		String chapter = ArrayUtil.readText("/data/chapter.txt");
		// Reads the text between "chapter1:" and "chapter1End"; each string from the split below
		// becomes one white panel line.
		String content = ArrayUtil.between(chapter, "chapter1:", "chapter1End");
		String[] contentArray = ArrayUtil.splitBetween(content, "content:", "contentEnd", "\r\n");
		
		for(int i = 0; i < contentArray.length; i++)
			textPanel.addLine(contentArray[i], "|", 17, 0xffffff);
	}

	
	public final void paint(Graphics g) {
		if (state == 0) {
			this.drawPanel(g, this.padding, this.topY, this.panelWidth,
					this.panelHeight);
			this.menu.draw(g);
		} else if (state == 1) {
			String label = "";
			// Both save entries share one view drawn by GameBase, and the entry text is used as
			// the title.
			if (menu.getSelected().equals("mở lưu trữ")
					|| menu.getSelected().equals("Lưu trữ hồ sơ")) {

				GameBase.drawBackground(g);

				label = this.menu.getSelected();
			}

			else if (menu.getSelected().equals("Mẹo trò chơi")) {
				drawTips(g);
				// The title is set only once BaseScreen.isTipRead() is true; until then an empty
				// label is passed.
				if (BaseScreen.isTipRead()) {

					label = "Mẹo trò chơi";

				}

			}

			else if (menu.getSelected().equals("Cài đặt trò chơi")) {
				this.drawSettings(g);
				label = "Cài đặt trò chơi";
			} else if (menu.getSelected().equals("nhân viên sản xuất")) {
				this.textPanel.draw(g);
				// update runs once for each painted frame while this view is open.
				this.textPanel.update();
				label = "nhân viên sản xuất";

			}
			BaseScreen.drawTitle(g, label);

			 

		}
		// The header and soft keys are drawn last in both states so they sit over the content.
		this.drawHeader(g);
		this.drawSoftKeys(g, (byte) 4);
	}

	
	public final void handleKey(int key) {
		if (this.state == 0) {
			// Select or key 8 opens an entry. Upload and the main-page entry return without
			// changing state, the latter asking for confirmation through ConfirmDialog.
			if (key == KeyCodes.select || key == 8) {
				if (this.menu.getSelected().equals("Lưu trữ hồ sơ")) {

					GameBase.setSaveMode(true);

					this.state = 1;
				}

				else if (this.menu.getSelected().equals("tải lên điểm")) {
					ChallengeRankManager.submitYourRank(new ServerReplyHandler());
					return;
				} else if (this.menu.getSelected().equals("mở lưu trữ")) {

					GameBase.setSaveMode(false);

					this.state = 1;
				} else if (this.menu.getSelected().equals("Cài đặt trò chơi")) {
					this.showSettings();
					this.state = 1;
				} else if (this.menu.getSelected().equals("Mẹo trò chơi")) {
					this.showTips();
					this.state = 1;
				}

				else if (this.menu.getSelected().equals("nhân viên sản xuất")) {

					

					this.state = 1;

				} else if (this.menu.getSelected().equals("Trang chính")) {

					ConfirmDialog.show(
							"Bạn có chắc chắn muốn quay lại menu chính không？",
							(byte) 4);

					return;

				}
			} else if (key == 1 || key == 6) {
				this.menu.handleKey(key, true);

			} else if (key == KeyCodes.back) {

				switchScreen((byte) 5);

				return;

			}
		} else if (this.state == 1) {
			// In state 1, back returns to the list, but for tips only once BaseScreen.isTipRead()
			// is true; other keys go to the open view.
			if (this.menu.getSelected().equals("Mẹo trò chơi")) {
				if (key == KeyCodes.back) {

					if (BaseScreen.isTipRead()) {
						this.state = 0;
						resumeTips();
					} else
						BaseScreen.handleTipKey(key);
				} else
					BaseScreen.handleTipKey(key);
			}

			else if (menu.getSelected().equals("nhân viên sản xuất")) {
				if (key == KeyCodes.back) {
					// The panel is reset before returning to the list.
					this.textPanel.reset();
					this.state = 0;
					 

				}

			}

			else if (this.menu.getSelected().equals("Cài đặt trò chơi")) {
				if (key == KeyCodes.back) {

					this.state = 0;
					applySettings();

				} else
					BaseScreen.handleSettingsKey(key);
			} else if (this.menu.getSelected().equals("Lưu trữ hồ sơ")
					|| this.menu.getSelected().equals("mở lưu trữ")) {
				// The save view receives every key, including back, before the state goes back to
				// 0.
				GameBase.handleSaveKey(key);
				if (key == KeyCodes.back) {
					this.state = 0;
				}

			}

		}
	}
}
