import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts a request to the rank server (GameConfig.serverAddresses[0]) and hands the reply, or an
 * I/O error as code -1, to the request's listener. A ConnectionWatchdog ends it with code 2 when
 * it stays idle too long; after that the reply is dropped.
 */
final class NetConnection implements Runnable {
	volatile boolean running = true;
	NetRequest session;
	private ConnectionWatchdog watchdog;

	NetConnection(NetRequest session) {
		this.session = session;
		this.watchdog = new ConnectionWatchdog(this);
	}

	private void alive() {
		watchdog.lastActive = System.currentTimeMillis();
	}

	public void run() {
		alive();
		new Thread(watchdog).start();
		int code;
		String msg;
		HttpConnection http = null;
		try {
			http = (HttpConnection) Connector.open(GameConfig.serverAddresses[0]);
			http.setRequestMethod(HttpConnection.POST);
			http.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = http.openOutputStream();
			out.write(session.payload);
			out.close();
			alive();
			if (http.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + http.getResponseCode());
			}
			alive();
			DataInputStream in = http.openDataInputStream();
			code = in.readByte();
			msg = in.readUTF();
			in.close();
		} catch (IOException e) {
			code = -1;
			msg = "Lỗi kết nối máy chủ: " + e.getMessage();
		} finally {
			try {
				if (http != null) {
					http.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (running) {
			running = false;
			session.listener.handleResponse(session.opCode, code, msg);
		}
	}
}
