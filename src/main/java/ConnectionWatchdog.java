/**
 * Polls every 500 ms while the connection is running. Once more than 60 seconds pass since
 * lastActive, it reports result code 2 with a timeout message to the session listener and stops
 * the loop by clearing running.
 */
final class ConnectionWatchdog implements Runnable {
	long lastActive;
	private long timeoutMillis = 60000L;
	private NetConnection connection;

	ConnectionWatchdog(NetConnection connection) {
		this.connection = connection;
	}

	public final void run() {
		while (connection.running) {
			if (System.currentTimeMillis() - this.lastActive > this.timeoutMillis) {
				connection.session.listener.handleResponse(
						connection.session.opCode, 2, "Kết nối quá hạn");
				connection.running = false;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
