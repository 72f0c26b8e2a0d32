package org.renbevel.client;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the connection to the push server: a plain TCP socket on which the server sends one
 * message body per line. It reconnects after a pause when the connection fails or drops.
 */
public class XmppManager {
	private static final String LOGTAG = PushMessageUtil.makeLogTag(XmppManager.class);

	/** System properties that point the client at a push server, e.g. 127.0.0.1 in tests. */
	public static final String HOST_PROPERTY = "push.host";
	public static final String PORT_PROPERTY = "push.port";
	private static final String DEFAULT_HOST = "push.vendor.example";
	private static final int DEFAULT_PORT = 5222;
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final long RECONNECT_DELAY = 10 * 1000;

	/** Receives each pushed message body, on the connection thread. */
	public interface MessageListener {
		void onMessage(String body);
	}

	private final MessageListener listener;
	private Thread thread;
	private Socket socket;
	/**
	 * volatile lets the loop thread see disconnect's write without taking the lock.
	 */
	private volatile boolean running;

	public XmppManager(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * 启动推送服务 (NotificationService)，由它建立连接
	 */
	public static void startXmppService(Context context) {
		context.startService(new Intent(context, NotificationService.class));
	}

	/**
	 * Starts the connection thread unless it already runs.
	 */
	public synchronized void connect() {
		// Repeat calls while running do nothing, so at most one thread is started.
		if (running) {
			return;
		}
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "XmppManager");
		// A daemon thread does not keep the process from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops the thread and closes the connection.
	 */
	public synchronized void disconnect() {
		running = false;
		// Closing the socket unblocks readLine and connect; interrupt wakes the reconnect sleep.
		closeSocket();
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	private void loop() {
		// Host and port are read once per connect call, not on each reconnect.
		String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
		int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
		while (running) {
			try {
				Socket s = new Socket();
				// The socket is published under the lock so disconnect can close one that is still
				// connecting.
				synchronized (this) {
					socket = s;
				}
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				Log.i(LOGTAG, "connected to " + host + ":" + port);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				String line;
				// readLine returns null when the server closes the stream; the loop then
				// reconnects after the delay.
				while (running && (line = reader.readLine()) != null) {
					if (line.trim().length() > 0) {
						// Lines are trimmed and blank ones skipped; the listener runs on this
						// thread, so reading waits for it.
						listener.onMessage(line.trim());
					}
				}
			} catch (IOException e) {
				Log.w(LOGTAG, "connection to " + host + ":" + port + " failed: " + e);
			} finally {
				closeSocket();
			}
			// Ten seconds pass between attempts, after a failure or a clean close alike.
			if (running) {
				try {
					Thread.sleep(RECONNECT_DELAY);
				} catch (InterruptedException e) {
					// An interrupt during the pause ends the thread.
					return;
				}
			}
		}
	}

	private synchronized void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}
}
