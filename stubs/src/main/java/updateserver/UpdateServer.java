// Stand-in for the mod's update server (outside code, not rebuilt): answers version requests over UDP on this machine's loopback.
package updateserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Usage: UpdateServer [latest version, default 2.0.163] [message]. A first request gets a nonce;
 * the request that repeats it gets the answer: Latest when it names the latest version, Outdated
 * when an older one, Info (the latest major and build) when a newer one. With a message, the
 * answer is the message type and carries the text and a signature, which stays empty: the stand-in
 * holds no signing key.
 */
public class UpdateServer implements Runnable {
    public static final int PORT = 59284;
    private static final int REQUEST = 1901309091, REPLY = -927401428;
    private static final int LATEST = 0, OUTDATED = 1, INFO = 2, NONCE = 3, MESSAGE = 4;

    private final DatagramSocket socket;
    private final int latestMajor, latestBuild;
    private final String message;
    private final Map<SocketAddress, Integer> nonces = new HashMap<>();
    private final Random random = new Random();

    public UpdateServer(String latest, String message) throws SocketException {
        String[] fields = latest.split("\\.");
        latestMajor = Integer.parseInt(fields[0]);
        latestBuild = Integer.parseInt(fields[fields.length - 1]);
        this.message = message;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
    }

    public static void main(String[] args) throws SocketException {
        new UpdateServer(args.length > 0 ? args[0] : "2.0.163", args.length > 1 ? args[1] : null).run();
    }

    public void close() { socket.close(); }

    public void run() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] reply = answer(new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength())), packet.getSocketAddress());
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** The reply to one request, or null for anything that is not a version request. */
    private byte[] answer(DataInputStream in, SocketAddress from) throws IOException {
        if (in.available() < 12 || in.readInt() != REQUEST || in.read() != 1) return null;
        int nonce = in.readInt();
        int major = in.read();
        int build = in.readUnsignedShort();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(REPLY);
        Integer expected = nonces.remove(from);
        if (expected == null || expected != nonce) {
            int next;
            do next = random.nextInt(); while (next == 0);
            nonces.put(from, next);
            out.write(NONCE);
            out.writeInt(next);
            return bytes.toByteArray();
        }
        int type = major == latestMajor && build == latestBuild ? LATEST
                : major < latestMajor || major == latestMajor && build < latestBuild ? OUTDATED : INFO;
        out.write(message == null ? type : type + MESSAGE);
        if (type == INFO) {
            out.write(latestMajor);
            out.writeShort(latestBuild);
        }
        if (message != null) {
            out.writeUTF(message);
            out.write(new byte[64]);
        }
        return bytes.toByteArray();
    }
}
