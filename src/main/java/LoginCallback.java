/**
 * Hears the login and register replies of an AuthForm. A good login keeps the account and goes
 * on where the form was opened from (entry 1: the score upload, else the rank list); a good
 * register goes back to the login form.
 */
final class LoginCallback extends ReplyListener {
	private AuthForm form;

	LoginCallback(AuthForm form) {
		this.form = form;
	}

	public void handleResponse(int op, int code, String msg) {
		if (op == 3 && code == 0) {
			ChallengeRankManager.saveAccount(AuthForm.getUsername(form), AuthForm.getPassword(form), msg);
			if (AuthForm.getEntryMode(form) == 1) {
				ChallengeRankManager.submitYourRank(new ServerReplyHandler());
			} else {
				ChallengeRankManager.fetchRankList(new ServerReplyHandler());
			}
		} else if (op == 4 && code == 0) {
			AuthForm.showLoginForm(form, (byte) 0);
			AuthForm.getStatusItem(form).setText("Đăng ký thành công，vui lòng đăng nhập");
		} else if (op == 4) {
			// register stays on the form
			AuthForm.getStatusItem(form).setText(msg);
		} else {
			// login has gone back to the game
			ConfirmDialog.show(msg);
		}
		ChallengeRankManager.clearPending(op);
	}
}
