/*
 * Shows the player status menu: a panel with a face picture, an HP bar animated by a scrolling
 * heart strip, a second stat bar, the player's name and a row of five menu icons. The constructor
 * loads the images and reads positions from the "state" layout. It picks the heart image and its
 * scroll speed from how low attrs[1] is against attrs[0]. paint redraws everything each frame and
 * advances the heart offset, while handleKey moves the inherited selected index among the icons or
 * opens the chosen entry. That same index chooses the note frame or the menu text shown under the
 * icons.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StateScreen extends BaseScreen {
   private Image menuShow;
   private Image menuHidden;
   private Image titleImage;
   private Image hpImage;
   private Image phyImage;
   private Image faceImage;
   private String[] menuNames;
   private int panelX;
   private int panelY;
   private int panelWidth;
   private int panelHeight;
   private int faceX;
   private int faceY;
   private int barX;
   private int barY;
   private int barWidth;
   private int hpY;
   private int phyY;
   private int barRight;
   private int textY;
   private int menuListX;
   private int menuListY;
   private int menuListW;
   private int menuItemHeight;
   private int menuGap;
   private int noteX;
   private int noteY;
   private int noteW;
   private int noteH;
   private boolean hasNote;
   private Image heartImage;
   private Image heartBgImage;
   private int heartOffset;
   private byte heartStep;

   public StateScreen() {
      String layout = GameState.layoutName("state");
      this.menuShow = DrawUtil.loadImageOrLog(null, "/sys/menushow.png", 2, true);
      this.menuHidden = DrawUtil.loadImageOrLog(null, "/sys/menuhidden.png", 2, true);
      this.titleImage = DrawUtil.loadImageOrLog(null, "/sys/titlesys.png", 2, true);
      this.hpImage = DrawUtil.loadImageOrLog(null, "/sys/statehp.png", 2, true);
      this.phyImage = DrawUtil.loadImageOrLog(null, "/sys/statephy.png", 2, true);
      this.faceImage = DrawUtil.loadImageOrLog(null, "/sys/stateface.png", 2, true);
      this.loadBarLayout();
      String heartPath;
      // Splits at thirds of attrs[0]: at or below one third gives image 3 with step 3, at or below
      // two thirds gives image 2 with step 2, otherwise image 1 with step 1. For example, attrs[0]
      // = 90 and attrs[1] = 50 gives step 2, since 50 > 30 but 50 <= 60.
      if(GameBase.player.attrs[1] <= GameBase.player.attrs[0] / 3) {
         heartPath = "/sys/heartav3.png";
         this.heartStep = 3;
      } else if (GameBase.player.attrs[1] <= (GameBase.player.attrs[0] << 1) / 3) {
         heartPath = "/sys/heartav2.png";
         this.heartStep = 2;
      } else {
         heartPath = "/sys/heartav1.png";
         this.heartStep = 1;
      }

      this.heartImage = DrawUtil.loadImageOrLog(null, heartPath, 2, true);
      this.heartBgImage = DrawUtil.loadImageOrLog(null, "/sys/heartavbg.png", 2, true);
      this.panelX = 4;
      this.panelY = 10;
      this.panelWidth = GameCanvas.instance.width - (this.panelX << 1);
      this.panelHeight = GameCanvas.instance.height - this.panelY - 5 - noteOffset();
      this.faceX = ArrayUtil.readInt(layout, "faceX");
      this.faceY = ArrayUtil.readInt(layout, "faceY");
      this.barX = ArrayUtil.readInt(layout, "proX");
      this.barY = ArrayUtil.readInt(layout, "proY");
      // Both bars take the heart background's width, so barRight marks the same right edge for the
      // HP and second bars.
      this.barWidth = this.heartBgImage.getWidth();
      this.hpY = this.barY;
      // Places the second bar below the HP label, the heart strip and an 18 px gap. textY then
      // sits 12 px below the second bar's label.
      this.phyY = this.barY + this.hpImage.getHeight() + this.heartBgImage.getHeight() + 18;
      this.barRight = this.barX + this.barWidth;
      this.textY = this.phyY + this.phyImage.getHeight() + 12;
      this.menuListX = ArrayUtil.readInt(layout, "menuListX");
      this.menuListW = ArrayUtil.readInt(layout, "menuListW");
      this.menuListY = ArrayUtil.readInt(layout, "menuListY");
      this.menuItemHeight = this.menuShow.getHeight();
      // The menu strip holds five frames side by side, so dividing the leftover width by 6 gives
      // equal gaps before, between and after them. For example, a list width of 230 with a strip
      // width of 200 gives gaps of 5.
      this.menuGap = (this.menuListW - this.menuShow.getWidth()) / 6;
      // Exactly one of two sources is prepared. With a note and a title image, a framed box below
      // the icons is used; otherwise menuNames supplies the text for textPanel. paint tests the
      // same condition to choose between them.
      this.hasNote = ArrayUtil.readByte(layout, "menuNote") == 1;
      if(this.hasNote && this.titleImage != null) {
         this.noteX = this.menuListX;
         this.noteY = this.menuListY + this.menuItemHeight + 8;
         this.noteW = this.menuListW;
         this.noteH = this.titleImage.getHeight() + 6;
      } else {
         this.menuNames = new String[]{"Trang thiết bị", "d\u1ee5ng cụ", "Nhiệm vụ", "hệ thống", "trung tâm mua sắm"};
      }

   }

   public final void paint(Graphics graphics) {
      this.drawPanelBody(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.panelY + 10, this.panelHeight - 15);
      if(this.faceImage != null) {
         graphics.drawImage(this.faceImage, this.faceX, this.faceY, 20);
      }

      graphics.drawImage(this.hpImage, this.barX, this.hpY, 20);
      drawStatBar(graphics, GameBase.player.attrs[1], 0xff0000, GameBase.player.attrs[0], 0x480000, this.barX, this.hpY + this.hpImage.getHeight() + this.heartBgImage.getHeight(), this.barWidth);
      drawStatTail(graphics, GameBase.player.attrs[1], GameBase.player.attrs[0], this.barRight, this.hpY + this.hpImage.getHeight(), 40);

      // Clears the strip area to black and clips to the background's size. The heart is anchored
      // by its right edge (24) at barX + heartOffset, so at offset 0 it is hidden left of the bar
      // and then slides in.
      graphics.setColor(0);
      graphics.fillRect(this.barX, this.hpY + this.hpImage.getHeight(), this.barWidth, this.heartBgImage.getHeight());
      DrawUtil.pushClip(graphics, this.barX, this.hpY + this.hpImage.getHeight(), this.heartBgImage.getWidth(), this.heartBgImage.getHeight());
      graphics.drawImage(this.heartImage, this.barX + this.heartOffset, this.hpY + this.hpImage.getHeight(), 24);
      graphics.drawImage(this.heartBgImage, this.barX, this.hpY + this.hpImage.getHeight(), 20);
      DrawUtil.popClip(graphics);
      // scroll the heart image across the bar, wrapping once it has fully passed
      this.heartOffset += this.heartStep;
      // For example, a bar 100 wide with a heart 40 wide wraps when the offset reaches 140, which
      // is when the heart's left edge passes the bar's right end.
      if(this.heartOffset >= this.barWidth + this.heartImage.getWidth()) {
         this.heartOffset = 0;
      }

      graphics.setColor(0xc1eaff);
      DrawUtil.drawRectOutline(graphics, this.barX, this.hpY + this.hpImage.getHeight(), this.barWidth, this.heartBgImage.getHeight());
      graphics.drawImage(this.phyImage, this.barX, this.phyY, 20);
      drawStatBar(graphics, GameBase.player.attrs[3], 0x5DFF01, GameBase.player.attrs[2], 0x484200, this.barX, this.phyY + this.phyImage.getHeight(), this.barWidth);
      drawStatTail(graphics, GameBase.player.attrs[3], GameBase.player.attrs[2], this.barRight, this.phyY + this.phyImage.getHeight(), 40);
      this.drawLabel(graphics, GameBase.playerName, this.barX, this.textY, 20);
      graphics.setColor(0xFFFFFF);

      for(byte i = 0; i < 5; ++i) {
         // Each icon is a fifth of menuShow's width, and x = left + gap + (frameWidth + gap) * i.
         // With frame width 40 and gap 5, icon 2 sits 5 + 45 * 2 = 95 px right of menuListX.
         int x = this.menuListX + this.menuGap + (this.menuShow.getWidth() / 5 + this.menuGap) * i;
         int y = this.menuListY;
         if(i == selected) {
            drawCursor(graphics, x + this.menuShow.getWidth() / 5 / 2, y + this.menuShow.getHeight() / 2);
         }

         Image img = pickMenuImage(this.menuShow, this.menuHidden, selected == i);
         // Frame i of whichever strip was picked is drawn, so menuShow and menuHidden must both
         // hold the five frames in the same order.
         ArrayUtil.drawFrame(graphics, img, this.menuShow.getWidth() / 5, this.menuShow.getHeight(), i, x, y, 20);
      }

      if(this.hasNote && this.titleImage != null) {
         graphics.setColor(0x62869e);
         graphics.fillRect(this.noteX, this.noteY, this.noteW, this.noteH);
         // Anchor 10 (VCENTER|RIGHT) right-aligns the selected frame to the box's edge and centres
         // it vertically.
         ArrayUtil.drawFrame(graphics, this.titleImage, this.titleImage.getWidth() / 5, this.titleImage.getHeight(), selected, this.noteX + this.noteW, this.noteY + this.noteH / 2, 10);
      } else {
         // selected indexes menuNames here, so it must stay within 0..4, which handleKey keeps it
         // to.
         this.textPanel.setText(this.menuNames[selected]);
      }

      drawFooter(graphics);
      drawSoftKeys(graphics, (byte)5);
   }

   public final void handleKey(int key) {
      if(key == 2 || key == 5) {
         // Keys 2 and 5 step the index through stepFrameIndex with the bounds 0 and 4 and wrapping
         // turned off.
         selected = (byte) DrawUtil.stepFrameIndex(selected, 0, 4, key, false);
         return;
      }

      if(key == 8 || key == KeyCodes.softLeft) {
         // Index 4 is the last icon. In survival mode it shows a message, and the status screen
         // stays open.
         if(GameBase.isSurvival() && selected == 4) {
            ConfirmDialog.show("Chế độ sinh tồn không được phép vào trung tâm mua sắm");
            return;
         }

         openSelected(selected);
         return;
      }

      if(key == KeyCodes.softRight) {
         confirmSelection();
      }

   }
}
