// Stand-in for the vendor's push server (the AndroidPN-style server org.renbevel.client connects to): a line-based TCP server that pushes one message body per line.
package org.renbevel.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1, keeps every connected client and writes each pushed message to all of
 * them as one line, e.g. "levelType=1&articleId=123".
 */
public class PushServer {
    private final ServerSocket serverSocket;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    /**
     * Starts listening; port 0 picks a free port (see getPort).
     */
    public PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "PushServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int clientCount() {
        return clients.size();
    }

    /**
     * Waits until at least count clients are connected; false on timeout.
     */
    public boolean awaitClients(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (clients.size() < count) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Sends the message to every connected client; returns how many got it.
     */
    public int push(String message) {
        byte[] line = (message.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8);
        int delivered = 0;
        for (Socket client : clients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(line);
                out.flush();
                delivered++;
            } catch (IOException e) {
                drop(client);
            }
        }
        return delivered;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket client : clients) {
            drop(client);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread watcher = new Thread(() -> watch(client), "PushServer-client");
                watcher.setDaemon(true);
                watcher.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Reads until the client hangs up, then forgets it.
     */
    private void watch(Socket client) {
        try (InputStream in = client.getInputStream()) {
            while (in.read() != -1) {
                // clients send nothing; reading only detects the hang-up
            }
        } catch (IOException ignored) {
        }
        drop(client);
    }

    private void drop(Socket client) {
        clients.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }
}
