/**
 * Routes server replies by op code. On success, op 7 offers the ranking, op 8 loads the rank list
 * and op 9 uploads the session score against the parsed best. An op 9 "no record" error uploads
 * against 0, and any other error is shown. Each reply then clears its pending op.
 */
final class ServerReplyHandler extends ReplyListener {
   public final void handleResponse(int op, int code, String msg) {
      if(code == 0) {
         if(op == 7) {
             ConfirmDialog.show("Tải lên thành công，Có tham gia xếp hạng thách thức ngay lập tức hay không？", (byte)7);
         } else if(op == 8) {
            ChallengeRankManager.loadRank(msg);
         } else if(op == 9) {
            ChallengeRankManager.sendUploadScore(new ServerReplyHandler(), ArrayUtil.parseLevel(msg), GameCanvas.instance.session.score);
         }
      } else if(op != 9 || code != 3 || !msg.equals("Không có tài liệu nào về điểm này")) {
         ConfirmDialog.show(msg);
      } else {
          ChallengeRankManager.sendUploadScore(new ServerReplyHandler(), 0, GameCanvas.instance.session.score);
      }

      ChallengeRankManager.clearPending(op);
      System.out.println(msg);
   }
}
