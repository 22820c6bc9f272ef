import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing SDK (not the real SDK; it sends no message). Every payment answers
 * unpaid: onPayResult(1, message) and no onPaid. Only a test may set answerPaid, to follow the
 * paid path.
 */
public final class SmsPayment {
	static boolean answerPaid = false;
	private PaymentListener listener;

	public SmsPayment(MIDlet midlet, int width, int height, boolean quiet, boolean confirm,
			PaymentListener listener) {
		this.listener = listener;
	}

	public void send(int amount, String code, String text) {
		System.out.println("SMS billing stand-in: " + amount + " for code " + code + ": " + text);
		if (answerPaid) {
			listener.onPaid("000000000000000");
			listener.onPayResult(0, null);
		} else {
			listener.onPayResult(1, "Chưa thanh toán");
		}
	}
}
