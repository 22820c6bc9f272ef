/*
 * Drives the online challenge ranking. It builds binary requests for login, registration, score
 * upload, rank-list fetch and own-record lookup; each one writes a short op code followed by UTF
 * strings and numbers into a NetRequest payload. A single pendingOp field remembers the last
 * request sent, so drawConnecting can show an animated banner until the reply handler calls
 * clearPending with the same op. Every request reads the shared username, password and nickName,
 * which are persisted under storeKey by saveAccount and loadAccount. loadRank turns a reply into
 * rankRows and a MenuList, drawRankScreen and handleRankKey then use them, and resetRank clears
 * that state again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class ChallengeRankManager {
   /**
    * Sent in the upload, rank-list and own-record requests as a UTF string.
    */
   private static String gameCode = "057";
   /**
    * Op code of the most recent request, with 0 meaning nothing is outstanding. Only one op is
    * tracked, so sending a second request replaces the first.
    */
   private static short pendingOp;
   /**
    * isLoggedIn treats an empty username as logged out, so this starting value means no account
    * until loadAccount or saveAccount sets one.
    */
   private static String username = "";
   private static String password = "";
   /**
    * The value "0" means no nickname, and drawRankScreen then shows the username in its place.
    */
   private static String nickName = "0";
   /**
    * Grows by one dot every third frame until it holds four dots, then is replaced by an empty
    * buffer, which makes the connecting animation cycle.
    */
   private static StringBuffer connectDots = new StringBuffer("");
   /**
    * Tab-split rows of the rank table. While this is null, drawRankScreen and handleRankKey do
    * nothing and hasRankData reports false.
    */
   private static String[][] rankRows;
   /**
    * True only when logged in and the own rank is above 10 or is 0, so the player's row needs its
    * own panel under the list.
    */
   private static boolean showYourRank;
   private static int rankPanelY;
   private static int rankPanelX;
   private static int rankPanelWidth;
   private static int rankPanelHeight;
   private static byte yourRank;
   private static int yourScore;
   private static MenuList rankList;
   /**
    * Record-store key, set in the static initializer to the first server address followed by
    * "net".
    */
   private static String storeKey;

   /**
    * The payload is op 3, then user and password as UTF strings. pendingOp is set after send, so
    * the connecting banner shows until the reply clears it.
    */
   public static void sendLogin(ReplyListener listener, String user, String pass) {
      NetRequest request = new NetRequest(listener);
      request.opCode = 3;
      ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(arrayOutputStream);

      try {
         out.writeShort(request.opCode);
         out.writeUTF(user);
         out.writeUTF(pass);
      } catch (IOException e) {
         e.printStackTrace();
      }

      request.payload = arrayOutputStream.toByteArray();
      request.send();
      pendingOp = 3;
   }

   /**
    * Uses the login layout with op 4 and appends the nickname. A null nickname is sent as an empty
    * string, so writeUTF is never handed null.
    */
   public static void sendRegister(ReplyListener listener, String user, String pass, String nickname) {
      NetRequest request = new NetRequest(listener);
      request.opCode = 4;
      ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(arrayOutputStream);

      try {
         out.writeShort(request.opCode);
         out.writeUTF(user);
         out.writeUTF(pass);
         out.writeUTF(nickname != null?nickname:"");
      } catch (IOException e) {
         e.printStackTrace();
      }

      request.payload = arrayOutputStream.toByteArray();
      request.send();
      System.out.println("tin nhắn đăng ký username : " + user);
      pendingOp = 4;
   }

   /**
    * Sends only when logged in, the score is non-zero and the score is strictly above bestLevel.
    * For example, score 120 against bestLevel 150 is refused. A refusal shows a ConfirmDialog
    * tagged 7, and a logged-out player gets one tagged 9, in place of any request.
    */
   public static void sendUploadScore(ReplyListener listener, int bestLevel, int score) {
      if(isLoggedIn()) {
         boolean ok = true;
         StringBuffer msg = new StringBuffer();
         if(score == 0) {
            ok = false;
            msg.append("Thử thách này có 0 điểm，Không thể tải lên");
         } else if(score <= bestLevel) {
            ok = false;
            msg.append("Điểm cho thử thách này").append(score).append("，Không cao hơn điểm cao nhất trước đó của bạn").append(bestLevel).append("，Không thể tải lên");
         }

         if(ok) {
            NetRequest request = new NetRequest(listener);
            request.opCode = 7;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream outStream = new DataOutputStream(out);

            try {
               outStream.writeShort(request.opCode);
               outStream.writeUTF(username);
               outStream.writeUTF(password);
               outStream.writeUTF(gameCode);
               outStream.writeByte(1);
               outStream.writeInt(score);
            } catch (IOException e) {
               e.printStackTrace();
            }

            request.payload = out.toByteArray();
            request.send();
            pendingOp = 7;
         } else {
            // Appended to both refusal messages, so either refusal dialog ends with the same
            // question.
            msg.append("，Có tham gia xếp hạng thách thức ngay lập tức hay không？");
            ConfirmDialog.show(msg.toString(), (byte)7);
         }
      } else {
          ConfirmDialog.show("Bạn chỉ có thể tải điểm của mình lên sau khi đăng nhập vào Getaway，bạn không đăng nhập，có đăng nhập ngay bây giờ không？", (byte)9);
      }

   }

   /**
    * Sends op 8 with gameCode, the fixed byte 1, the current username (empty when logged out) and
    * the fixed shorts 1 and 10. With a ServerReplyHandler listener, a successful reply goes to
    * loadRank.
    */
   public static void fetchRankList(ReplyListener listener) {
      NetRequest request = new NetRequest(listener);
      request.opCode = 8;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      DataOutputStream outStream = new DataOutputStream(out);

      try {
         outStream.writeShort(request.opCode);
         outStream.writeUTF(gameCode);
         outStream.writeByte(1);
         outStream.writeUTF(username);
         outStream.writeShort(1);
         outStream.writeShort(10);
      } catch (IOException e) {
         e.printStackTrace();
      }

      request.payload = out.toByteArray();
      request.send();
      pendingOp = 8;
   }

   /**
    * First step of the upload flow. ServerReplyHandler answers a successful op 9 by calling
    * sendUploadScore with the best parsed from the reply. It answers the "no record" error by
    * calling it with 0.
    */
   public static void submitYourRank(ReplyListener listener) {
      if(isLoggedIn()) {
         NetRequest request = new NetRequest(listener);
         request.opCode = 9;
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         DataOutputStream outStream = new DataOutputStream(out);

         try {
            outStream.writeShort(request.opCode);
            outStream.writeUTF(gameCode);
            outStream.writeUTF(username);
            outStream.writeUTF(password);
            outStream.writeByte(1);
         } catch (IOException e) {
            e.printStackTrace();
         }

         request.payload = out.toByteArray();
         request.send();
         pendingOp = 9;
      } else {
          ConfirmDialog.show("Bạn chỉ có thể tải điểm của mình lên sau khi đăng nhập vào Getaway，bạn không đăng nhập，có đăng nhập ngay bây giờ không？", (byte)9);
      }

   }

   /**
    * Clears only when op matches the outstanding request, so a late reply to an older request
    * cannot hide the banner of a newer one.
    */
   public static void clearPending(int op) {
      if(pendingOp == op) {
         pendingOp = 0;
      }

   }

   public static boolean hasPending() {
      return pendingOp != 0;
   }

   /**
    * Draws a translucent white strip two font heights above the bottom. The label is centred, and
    * the dots are anchored at the label's right edge. The dots advance on frames divisible by 3,
    * so the animation speed follows the frame rate.
    */
   public static void drawConnecting(Graphics g) {
      if(hasPending()) {
         short fontHeight = ArrayUtil.fontHeight;
         short textY = (short)(GameCanvas.instance.height - (ArrayUtil.fontHeight << 1));
         short barWidth = GameCanvas.instance.width;
         DrawUtil.fillAlphaRect(g, 0, textY, barWidth, fontHeight, 0xffffff, 70);
         g.setColor(0xab0000);
         g.drawString("tương tác máy chủ", GameCanvas.instance.width / 2, textY, 17);
         g.drawString(connectDots.toString(), GameCanvas.instance.width / 2 + ArrayUtil.font.stringWidth("tương tác máy chủ") / 2, textY, 20);
         if(GameCanvas.instance.frameCount % 3 == 0) {
            if(connectDots.length() < 4) {
               connectDots.append(".");
            } else {
               connectDots = new StringBuffer("");
            }
         }
      }

   }

   /**
    * A null reply leaves the stored account untouched. A nickname that is null, empty or the
    * literal "null" becomes "0". The fields are written in username, password, nickName order, and
    * loadAccount must read them back in that same order.
    */
   public static void saveAccount(String user, String pass, String data) {
      if(data != null) {
         username = user;
         password = pass;
         nickName = ArrayUtil.readString(data, "nickname");
         if(nickName == null || nickName.equals("") || nickName.equals("null")) {
            nickName = "0";
         }

         try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(arrayOutputStream);
            GameBase.writeField(out, username, "username");
            GameBase.writeField(out, password, "password");
            GameBase.writeField(out, nickName, "nickName");
            System.out.println("------Net lưu trữ-------");
            byte[] record;
            if((record = arrayOutputStream.toByteArray()) != null) {
               GameBase.saveBytes(storeKey, record);
               System.out.println("------Đã hoàn tất lưu trữ, độ dài dữ liệu : " + record.length + "------");
            } else {
               System.out.println("Không lấy được dữ liệu đã lưu trữ, dữ liệu trống！");
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         System.out.println("Cập nhật thông tin người dùng username : " + username + " nickName : " + nickName);
      }

   }

   public static boolean isLoggedIn() {
      return !username.equals("");
   }

   /**
    * Parses the table between "rank:" and "rankEnd", then recomputes the layout. For example, a
    * 240x320 screen with a 16 px font gives a panel width of 240 - 10 = 230 and a panel Y of 320 -
    * 16 - 10 - 16 = 278.
    */
   public static void loadRank(String data) {
      rankRows = ArrayUtil.parseTable(data, "rank:", "rankEnd", null, "\t");
      if(isLoggedIn()) {
         // When logged out, these keep their previous values, but showYourRank is then false, so
         // this screen does not draw them.
         yourRank = ArrayUtil.readByte(data, "yourRank");
         yourScore = ArrayUtil.readInt(data, "yourScore");
      }

      showYourRank = isLoggedIn() && (yourRank > 10 || yourRank == 0);
      rankPanelX = 5;
      rankPanelWidth = GameCanvas.instance.width - (rankPanelX << 1);
      rankPanelHeight = ArrayUtil.fontHeight;
      rankPanelY = GameCanvas.instance.height - ArrayUtil.fontHeight - 10 - rankPanelHeight;
      int listWidth = GameCanvas.instance.width - 10;
      byte listTop = BaseScreen.getContentTop();
      int listHeight = GameCanvas.instance.height - listTop - ArrayUtil.fontHeight - 10;
      if(showYourRank) {
         // Shrinks the list by the panel's height plus its 10 px margin, so the list and the
         // own-rank panel do not overlap.
         listHeight -= ArrayUtil.fontHeight + 10;
      }

      rankList = new MenuList((byte)3, 5, listTop, listWidth, listHeight, 3, ArrayUtil.fontHeight, 17);

      // Each RankItem gets its row index. The null check turns a reply without a table into an
      // empty list.
      for(byte i = 0; rankRows != null && i < rankRows.length; ++i) {
         rankList.add(new RankItem(i));
      }

   }

   /**
    * Draws only after loadRank has set rankRows. A rank of 0 shows a centred not-uploaded message.
    * Otherwise the rank is drawn left-aligned, the name starts after the width of "999 " so
    * three-digit ranks fit, and the score is right-aligned against the panel's inner edge.
    */
   public static void drawRankScreen(Graphics g) {
      if(rankRows != null) {
         g.setColor(0x0d1927);
         g.fillRect(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);
         BaseScreen.drawTitle(g, "Xếp hạng thách thức");
         rankList.draw(g);
         int nameX;
         if(showYourRank) {
            g.setColor(0x1E1E1E);
            g.fillRect(rankPanelX, rankPanelY, rankPanelWidth, rankPanelHeight);
            g.setColor(0xc34141);
            if(yourRank == 0) {
               g.drawString("Bạn chưa tải lên điểm", GameCanvas.instance.width / 2, rankPanelY, 17);
            } else {
               g.drawString(yourRank + "", rankPanelX + 10, rankPanelY, 20);
               nameX = rankPanelX + 10 + ArrayUtil.font.stringWidth("999 ");
               g.drawString(nickName.equals("0") ? username : nickName, nameX, rankPanelY, 20);
               g.drawString(yourScore + "", GameCanvas.instance.width - rankPanelX - 10, rankPanelY, 24);
            }
         }

         if(isLoggedIn()) {
             BaseScreen.drawSoftKeys(g, (byte)4, "Thay đổi tài khoản", "trở về");
         } else {
             BaseScreen.drawSoftKeys(g, (byte)4, "Đăng nhập", "trở về");
         }

      }
   }

   /**
    * The left soft key or key 8 replaces the screen with an AuthForm. For key 6, the list index is
    * first moved forward by visibleRows - 1, and then the list handles the key itself.
    */
   public static void handleRankKey(int keyCode) {
      if(rankRows != null) {
         if(keyCode == KeyCodes.softLeft || keyCode == 8) {
            Main.disp.setCurrent(new AuthForm((byte)0));
            return;
         }

         if(keyCode == 1 || keyCode == 6) {
            if(keyCode == 1) {
               rankList.setIndex(rankList.getIndex());
            } else {
               rankList.setIndex(rankList.getIndex() + rankList.visibleRows - 1);
            }

            rankList.handleKey(keyCode, false);
         }
      }

   }

   public static boolean hasRankData() {
      return rankRows != null;
   }

   /**
    * Returns every rank field to its starting value, so hasRankData is false and drawRankScreen
    * draws nothing until the next loadRank.
    */
   public static void resetRank() {
      rankRows = null;
      rankList = null;
      showYourRank = false;
      rankPanelY = 0;
      rankPanelX = 0;
      rankPanelWidth = 0;
      rankPanelHeight = 0;
      yourRank = 0;
      yourScore = 0;
   }

   /**
    * Reads the three fields in the order saveAccount wrote them. With no stored record, the
    * current values stay, so a fresh start keeps the empty username and counts as logged out.
    */
   public static void loadAccount() {
      try {
         System.out.println("------Net lấy khối-------");
         byte[] record;
         if((record = GameBase.loadBytes(storeKey)) != null) {
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(arrayInputStream);
            username = GameBase.readField(in, "username");
            password = GameBase.readField(in, "password");
            nickName = GameBase.readField(in, "nickName");
            System.out.println("------Đã hoàn tất quá trình nhận, độ dài dữ liệu : " + record.length + "------");
         } else {
            System.out.println("Không đọc được dữ liệu lưu trữ, dữ liệu trống！");
         }

      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   static String[][] getRankRows() {
      return rankRows;
   }

   static MenuList getRankList() {
      return rankList;
   }

   static byte getYourRank() {
      return yourRank;
   }

   static {
      // Runs when the class loads, so GameConfig.serverAddresses must already hold an entry before
      // ChallengeRankManager is first touched.
      storeKey = GameConfig.serverAddresses[0] + "net";
   }
}
