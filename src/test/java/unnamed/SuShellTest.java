/*
 * Tests for SuShell, the application's shell wrapper, and for RingBuffer. Each test takes the
 * shell from AndBoxApplication and stops it afterwards. Live tests send commands ending in "\r"
 * and wait with await until the matching listener fires. The routing test instead pushes terminal
 * text in with writeBytes: output is split at each prompt and sent to a listener by the echoed
 * command on the chunk's first line. The last test shows that a 10-byte write through a 4-byte
 * RingBuffer reaches a reader already waiting.
 */
package unnamed;

import static com.raltador.box.ShellTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.raltador.box.AndBoxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SuShellTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SuShell shell;

    @Before
    public void setUp() {
        shell = ((AndBoxApplication) RuntimeEnvironment.getApplication()).getShell();
    }

    @After
    public void tearDown() {
        shell.stop();
    }

    /**
     * Feeds text in through writeBytes, the same path the next test's routing assertions rely on,
     * without sending a command.
     */
    private void feed(String terminalBytes) {
        byte[] bytes = terminalBytes.getBytes();
        shell.writeBytes(bytes, 0, bytes.length);
    }

    @Test
    public void suGrantsRootAndFiresBothCallbacks() {
        AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        // An array so the lambda can set the flag.
        boolean[] granted = new boolean[1];
        shell.setSuResultListener(result::set);
        shell.setRootCallback(() -> granted[0] = true);
        // Both the result listener and the root callback are expected to fire for one su.
        shell.sendCommand("su\r");
        await(() -> result.get() != null);
        assertTrue(result.get());
        assertTrue(granted[0]);
        assertTrue(shell.isSuperUser());
    }

    @Test
    public void psListsAStartedProcessInNineColumns() throws Exception {
        Process sleeper = new ProcessBuilder("sleep", "30").start();
        try {
            AtomicReference<String> output = new AtomicReference<String>();
            shell.setPsListener(output::set);
            shell.sendCommand("ps\r");
            await(() -> output.get() != null);
            String line = null;
            for (String row : output.get().split("\n")) {
                String[] columns = row.trim().split(" +");
                // The pid is column 1. The matching row must have nine columns, with the command
                // name in column 8.
                if (columns[1].equals(String.valueOf(sleeper.pid()))) {
                    line = row;
                    assertEquals(9, columns.length);
                    assertEquals("sleep", columns[8]);
                }
            }
            assertNotNull(line);
        } finally {
            // Destroys the sleeper and waits up to 5 seconds so it is gone before the next test.
            sleeper.destroy();
            sleeper.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void listingAndChmodReachTheirListeners() throws Exception {
        folder.newFile("notes.txt");
        File script = folder.newFile("run.sh");
        List<String> listing = new ArrayList<String>();
        // The listener receives the echoed command and its output separately; they are joined so
        // that one string can be checked.
        shell.setFileListListener((command, output) -> listing.add(command + "\n" + output));
        shell.sendCommand("ls -l " + folder.getRoot() + "\r");
        await(() -> !listing.isEmpty());
        assertTrue(listing.get(0).startsWith("ls -l " + folder.getRoot()));
        assertTrue(listing.get(0).contains("notes.txt"));
        assertTrue(listing.get(0).contains("run.sh"));

        List<String> chmod = new ArrayList<String>();
        shell.setChmodListener((command, output) -> chmod.add(command));
        shell.sendCommand("chmod 777 " + script + "\r");
        await(() -> !chmod.isEmpty());
        assertEquals("chmod 777 " + script, chmod.get(0));
        // Checks the permission bits on disk, which shows the chmod really ran and did not just
        // reach the listener.
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(script.toPath())));
    }

    @Test
    public void routesTerminalBytesByTheEchoedCommand() {
        List<Boolean> su = new ArrayList<Boolean>();
        shell.setSuResultListener(su::add);
        // Both denial texts, each ending at a "$ " prompt, must report false, and the shell must
        // not become superuser.
        feed("su\r\nsu: Permission denied\r\n$ ");
        shell.setSuResultListener(su::add);
        feed("su\r\nnot allowed to su\r\n$ ");
        assertEquals(List.of(false, false), su);
        assertFalse(shell.isSuperUser());

        List<String> ps = new ArrayList<String>();
        List<String> kills = new ArrayList<String>();
        shell.setPsListener(ps::add);
        shell.setKillListener(kills::add);
        // Two commands in one delivery: each prompt ends a chunk, whose first line is the command.
        feed("ps\r\nUSER PID\r\nroot 1\r\n# kill -9 42\r\n# ");
        // The ps chunk keeps its "\r\n" between lines but drops the echoed command and the prompt.
        // The kill listener receives the command line itself.
        assertEquals(List.of("USER PID\r\nroot 1"), ps);
        assertEquals(List.of("kill -9 42"), kills);
    }

    @Test
    public void aWriteLargerThanTheRingReachesAWaitingReader() throws Exception {
        // The capacity of 4 is smaller than the 10-byte write, so the write cannot fit in one pass
        // and depends on the reader draining the ring.
        RingBuffer ring = new RingBuffer(null, 4);
        byte[] read = new byte[10];
        Thread reader = new Thread(() -> {
            try {
                // A read may return fewer bytes than asked, so the loop advances n until all 10
                // arrive.
                for (int n = 0; n < read.length; ) {
                    n += ring.read(read, n, read.length - n);
                }
            } catch (InterruptedException e) {
                // the test ends
            }
        });
        reader.setDaemon(true);
        reader.start();
        // Waits until the reader is blocked on the empty ring, so the test covers waking a reader
        // that is already waiting.
        while (reader.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        Thread writer = new Thread(() -> {
            try {
                ring.write("0123456789".getBytes(), 0, 10);
            } catch (InterruptedException e) {
                // the test ends
            }
        });
        writer.setDaemon(true);
        writer.start();
        // A bounded join makes a hang fail the test instead of blocking it; the daemon threads
        // don't keep the JVM alive.
        reader.join(5000);
        assertFalse(reader.isAlive());
        assertEquals("0123456789", new String(read));
    }
}
