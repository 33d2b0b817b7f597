/*
 * Stand-in for a network printer (receipt, kitchen or label printer taking raw ESC/POS, Star or
 * TSPL bytes on a TCP port). A device is not rebuilt: it prints nothing and keeps every byte it
 * receives, so a run or a test can read what the app sent. It listens on an address of this machine
 * only: 127.0.0.1, or this machine's own LAN address for the print code, which prints to printers on
 * the device's LAN only.
 */
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkPrinter implements Closeable {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile int connections;

    /**
     * Listens on 127.0.0.1 at port, or at a free port for 0; connections are taken one after
     * another, each read to its end.
     */
    public NetworkPrinter(int port) throws IOException {
        this("127.0.0.1", port);
    }

    /** The same on another address of this machine (one of 127.x.x.x, or its own LAN address). */
    public NetworkPrinter(String host, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "stand-in printer " + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                connections++;
                byte[] buffer = new byte[8192];
                int count;
                // Nothing is ever written back on the socket, unlike a real ESC/POS printer, which
                // answers a DLE EOT status request with status bytes; here such a request is only
                // kept in received like any other bytes.
                while ((count = in.read(buffer)) != -1) {
                    synchronized (received) {
                        received.write(buffer, 0, count);
                        received.notifyAll();
                    }
                }
            } catch (IOException e) {
                // the link closed or the printer was switched off
            }
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** How many connections the printer has taken so far. */
    public int connections() {
        return connections;
    }

    /**
     * Every byte received so far, in arrival order.
     */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /**
     * Waits up to timeoutMillis for at least count bytes in all, then gives what has arrived.
     */
    public byte[] awaitBytes(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            long left;
            while (received.size() < count && (left = end - System.currentTimeMillis()) > 0) {
                received.wait(left);
            }
            return received.toByteArray();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
