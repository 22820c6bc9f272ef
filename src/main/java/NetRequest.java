/**
 * One request to the rank server: its op, the payload (which starts with the op) and the listener
 * of the reply.
 */
public final class NetRequest {
	public ReplyListener listener;
	public short opCode;
	public byte[] payload;

	public NetRequest(ReplyListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts the payload on a connection thread; the reply reaches the listener.
	 */
	public void send() {
		new Thread(new NetConnection(this)).start();
	}
}
