package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.Test;
import updateserver.UpdateServer;

/** The check asks updates.example, which the test's hosts file (jdk.net.hosts.file) puts on loopback. */
class VersionCheckTest {

    /** One check on its own thread, as preInit starts the queue. */
    private static VersionCheckState check() throws InterruptedException {
        VersionCheckState state = new VersionCheckState();
        Thread runner = new Thread(new VersionCheckTask(state));
        runner.start();
        runner.join();
        return state;
    }

    private static VersionCheckState checkAgainst(String latest, String message) throws Exception {
        UpdateServer server = new UpdateServer(latest, message);
        Thread serving = new Thread(server);
        serving.start();
        try {
            return check();
        } finally {
            server.close();
            serving.join();
        }
    }

    @Test
    void reportsUpToDateAndOutdatedAndRefusesUnsignedMessages() throws Exception {
        VersionCheckState state = checkAgainst("2.0.163", null);
        assertTrue(state.done);
        assertEquals(CheckStatus.UP_TO_DATE, state.status);
        assertEquals(CheckStatus.OUTDATED, checkAgainst("2.0.164", null).status);
        // A server that only knows an older version sends it (Info); the client decides.
        assertEquals(CheckStatus.UP_TO_DATE, checkAgainst("2.0.100", null).status);
        // A server may send the running version itself as Info.
        VersionInfo running = new VersionInfo("2.0.163", null, null, null, null, null, null, null, null, null, null);
        DataInputStream same = new DataInputStream(new ByteArrayInputStream(new byte[] { 2, 0, (byte) 163 }));
        assertEquals(CheckStatus.UP_TO_DATE, BbcodeNode.readResponse(null, null, same, ResponseType.Info, null, running).status);
        state = checkAgainst("2.0.164", "[b]Miteren 2.0.164[/b] is out");
        assertEquals(CheckStatus.BAD_SIGNATURE, state.status);
        assertNull(state.messages);
    }

    @Test
    void timesOutWhenNoServerAnswers() throws Exception {
        try (DatagramSocket silent = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), UpdateServer.PORT))) {
            VersionCheckState state = check();
            assertEquals(CheckStatus.TIMEOUT, state.status);
            assertTrue(state.done);
        }
    }
}
