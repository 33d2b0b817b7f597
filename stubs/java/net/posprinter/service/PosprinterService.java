/*
 * Stand-in for the XPrinter SDK's printer service (PosprinterService: keeps the link to one
 * printer for the activities bound to it), written from this app's calls; not the library's code.
 */
package net.posprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import net.posprinter.callback.Checker;
import net.posprinter.callback.DataProvider;
import net.posprinter.callback.PrinterCommands;
import net.posprinter.callback.ResultListener;
import net.posprinter.task.CheckTask;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;

/**
 * Binding gives a PrinterCommands binder. Each connect replaces the earlier link; connecting,
 * printing and disconnecting run on CheckTask, which reports to the listener on the main thread.
 */
public class PosprinterService extends Service {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final PrinterBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.close();
        super.onDestroy();
    }

    public class PrinterBinder extends Binder implements PrinterCommands {
        private OutputStream out;
        private Closeable link;

        /**
         * usbPort is the device name UsbManager lists; data goes to its first bulk OUT endpoint.
         */
        @Override
        public void connect(final String usbPort, ResultListener listener) {
            new CheckTask(listener, new Checker() {
                @Override
                public boolean check() {
                    close();
                    UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    UsbDevice device = manager == null ? null : manager.getDeviceList().get(usbPort);
                    if (device == null) {
                        return false;
                    }
                    final UsbDeviceConnection connection = manager.openDevice(device);
                    if (connection == null) {
                        return false;
                    }
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        UsbInterface usbInterface = device.getInterface(i);
                        for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                            final UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                                    && connection.claimInterface(usbInterface, true)) {
                                out = new OutputStream() {
                                    @Override
                                    public void write(int b) throws IOException {
                                        write(new byte[]{(byte) b}, 0, 1);
                                    }

                                    @Override
                                    public void write(byte[] b, int off, int len) throws IOException {
                                        byte[] chunk = new byte[len];
                                        System.arraycopy(b, off, chunk, 0, len);
                                        if (connection.bulkTransfer(endpoint, chunk, len, 3000) != len) {
                                            throw new IOException("usb write failed");
                                        }
                                    }
                                };
                                link = new Closeable() {
                                    @Override
                                    public void close() {
                                        connection.close();
                                    }
                                };
                                return true;
                            }
                        }
                    }
                    connection.close();
                    return false;
                }
            }).execute();
        }

        @Override
        public void connect(final String ip, final int port, ResultListener listener) {
            new CheckTask(listener, new Checker() {
                @Override
                public boolean check() {
                    close();
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(ip, port), 3000);
                        out = socket.getOutputStream();
                        link = socket;
                        return true;
                    } catch (IOException | IllegalArgumentException e) {
                        closeQuietly(socket);
                        return false;
                    }
                }
            }).execute();
        }

        /**
         * A serial-port (RFCOMM) link to the paired printer with this address.
         */
        @Override
        public void connect(Context context, final String macAddress, ResultListener listener) {
            new CheckTask(listener, new Checker() {
                @Override
                public boolean check() {
                    close();
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null || macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
                        return false;
                    }
                    BluetoothSocket socket = null;
                    try {
                        socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT);
                        socket.connect();
                        out = socket.getOutputStream();
                        link = socket;
                        return true;
                    } catch (IOException | SecurityException e) {
                        closeQuietly(socket);
                        return false;
                    }
                }
            }).execute();
        }

        /**
         * Writes the provider's chunks in order; fails when no printer is connected or the write
         * fails.
         */
        @Override
        public void print(ResultListener listener, final DataProvider task) {
            new CheckTask(listener, new Checker() {
                @Override
                public boolean check() {
                    OutputStream stream = out;
                    if (stream == null) {
                        return false;
                    }
                    try {
                        List<byte[]> chunks = task.getChunks();
                        if (chunks != null) {
                            for (byte[] chunk : chunks) {
                                stream.write(chunk);
                            }
                        }
                        stream.flush();
                        return true;
                    } catch (IOException e) {
                        return false;
                    }
                }
            }).execute();
        }

        @Override
        public void disconnect(ResultListener listener) {
            new CheckTask(listener, new Checker() {
                @Override
                public boolean check() {
                    close();
                    return true;
                }
            }).execute();
        }

        synchronized void close() {
            out = null;
            closeQuietly(link);
            link = null;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
