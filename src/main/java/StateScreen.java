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
      this.menuShow = DrawUtil.loadImageOrLog((Image)null, "/sys/menushow.png", 2, true);
      this.menuHidden = DrawUtil.loadImageOrLog((Image)null, "/sys/menuhidden.png", 2, true);
      this.titleImage = DrawUtil.loadImageOrLog((Image)null, "/sys/titlesys.png", 2, true);
      this.hpImage = DrawUtil.loadImageOrLog((Image)null, "/sys/statehp.png", 2, true);
      this.phyImage = DrawUtil.loadImageOrLog((Image)null, "/sys/statephy.png", 2, true);
      this.faceImage = DrawUtil.loadImageOrLog((Image)null, "/sys/stateface.png", 2, true);
      this.loadBarLayout();
      String heartPath;
      if((GameBase.player.attrs[1]) <= GameBase.player.attrs[0] / 3) {
         heartPath = "/sys/heartav3.png";
         this.heartStep = 3;
      } else if (GameBase.player.attrs[1] <= (GameBase.player.attrs[0] << 1) / 3) {
         heartPath = "/sys/heartav2.png";
         this.heartStep = 2;
      } else {
         heartPath = "/sys/heartav1.png";
         this.heartStep = 1;
      }

      this.heartImage = DrawUtil.loadImageOrLog((Image)null, heartPath, 2, true);
      this.heartBgImage = DrawUtil.loadImageOrLog((Image)null, "/sys/heartavbg.png", 2, true);
      this.panelX = 4;
      this.panelY = 10;
      this.panelWidth = GameCanvas.instance.width - (this.panelX << 1);
      this.panelHeight = GameCanvas.instance.height - this.panelY - 5 - noteOffset();
      this.faceX = ArrayUtil.readInt(layout, "faceX");
      this.faceY = ArrayUtil.readInt(layout, "faceY");
      this.barX = ArrayUtil.readInt(layout, "proX");
      this.barY = ArrayUtil.readInt(layout, "proY");
      this.barWidth = this.heartBgImage.getWidth();
      this.hpY = this.barY;
      this.phyY = this.barY + this.hpImage.getHeight() + this.heartBgImage.getHeight() + 18;
      this.barRight = this.barX + this.barWidth;
      this.textY = this.phyY + this.phyImage.getHeight() + 12;
      this.menuListX = ArrayUtil.readInt(layout, "menuListX");
      this.menuListW = ArrayUtil.readInt(layout, "menuListW");
      this.menuListY = ArrayUtil.readInt(layout, "menuListY");
      this.menuItemHeight = this.menuShow.getHeight();
      this.menuGap = (this.menuListW - this.menuShow.getWidth()) / 6;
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
      this.drawPanelBody(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, (this.panelY + 10), this.panelHeight - 15);
      if(this.faceImage != null) {
         graphics.drawImage(this.faceImage, this.faceX, this.faceY, 20);
      }

      Graphics gfx = graphics;
      StateScreen self = this;
      gfx.drawImage(self.hpImage, self.barX, self.hpY, 20);
      drawStatBar(gfx, GameBase.player.attrs[1], 0xff0000, GameBase.player.attrs[0], 0x480000, self.barX, self.hpY + self.hpImage.getHeight() + self.heartBgImage.getHeight(), self.barWidth);
      drawStatTail(gfx, GameBase.player.attrs[1], GameBase.player.attrs[0], self.barRight, self.hpY + self.hpImage.getHeight(), 40);

      gfx.setColor(0);
      gfx.fillRect(self.barX, self.hpY + self.hpImage.getHeight(), self.barWidth, self.heartBgImage.getHeight());
      DrawUtil.pushClip(gfx, self.barX, self.hpY + self.hpImage.getHeight(), self.heartBgImage.getWidth(), self.heartBgImage.getHeight());
      gfx.drawImage(self.heartImage, self.barX + self.heartOffset, self.hpY + self.hpImage.getHeight(), 24);
      gfx.drawImage(self.heartBgImage, self.barX, self.hpY + self.hpImage.getHeight(), 20);
      DrawUtil.popClip(gfx);
      // scroll the heart image across the bar, wrapping once it has fully passed
      self.heartOffset += self.heartStep;
      if(self.heartOffset >= self.barWidth + self.heartImage.getWidth()) {
         self.heartOffset = 0;
      }

      gfx.setColor(0xc1eaff);
      DrawUtil.drawRectOutline(gfx, self.barX, self.hpY + self.hpImage.getHeight(), self.barWidth, self.heartBgImage.getHeight());
      gfx.drawImage(self.phyImage, self.barX, self.phyY, 20);
      drawStatBar(gfx, GameBase.player.attrs[3], 0x5DFF01, GameBase.player.attrs[2], 0x484200, self.barX, self.phyY + self.phyImage.getHeight(), self.barWidth);
      drawStatTail(gfx, GameBase.player.attrs[3], GameBase.player.attrs[2], self.barRight, self.phyY + self.phyImage.getHeight(), 40);
      self.drawLabel(gfx, GameBase.playerName, self.barX, self.textY, 20);
      graphics.setColor(0xFFFFFF);

      for(byte i = 0; i < 5; ++i) {
         int x = self.menuListX + self.menuGap + (self.menuShow.getWidth() / 5 + self.menuGap) * i;
         int y = self.menuListY;
         if(i == selected) {
            drawCursor(graphics, x + self.menuShow.getWidth() / 5 / 2, y + self.menuShow.getHeight() / 2);
         }

         Image img = pickMenuImage(self.menuShow, self.menuHidden, selected == i);
         ArrayUtil.drawFrame(graphics, img, self.menuShow.getWidth() / 5, self.menuShow.getHeight(), i, x, y, 20);
      }

      if(self.hasNote && self.titleImage != null) {
         graphics.setColor(0x62869e);
         graphics.fillRect(self.noteX, self.noteY, self.noteW, self.noteH);
         ArrayUtil.drawFrame(graphics, self.titleImage, self.titleImage.getWidth() / 5, self.titleImage.getHeight(), selected, self.noteX + self.noteW, self.noteY + self.noteH / 2, 10);
      } else {
         self.textPanel.setText(self.menuNames[selected]);
      }

      drawFooter(graphics);
      drawSoftKeys(graphics, (byte)5);
   }

   public final void handleKey(int key) {
      if(key == 2 || key == 5) {
         selected = (byte) DrawUtil.stepFrameIndex(selected, 0, 4, key, false);
         return;
      }

      if(key == 8 || key == KeyCodes.softLeft) {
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
