/**
 * Stand-in for the SMS billing SDK's listener (not the real SDK): hears the result of a payment.
 */
public interface PaymentListener {
	void onPaid(String imsi);

	void onPayResult(int code, String msg);
}
