/**
 * Hears the rank server's reply to a request: the request's op, the reply code (0 is success)
 * and its message.
 */
public abstract class ReplyListener {
	public abstract void handleResponse(int op, int code, String msg);
}
