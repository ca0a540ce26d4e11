/*
 * Loads a native library once per class loader, either by name or from a copy of the file named in
 * a system property. It exposes three native calls for a process on a pseudo-terminal.
 * createSubprocess is the only entry that may swap the program for the shell set in "exec.shell".
 * waitFor and close take the id and the descriptor that it produced.
 */
package com.raltador.box;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts a program on a pseudo-terminal (native code in src/main/c/exec.c).
 */
public class Exec {
    /** The path of the native library; without it the library is looked up by name. */
    static final String LIBRARY_PROPERTY = "exec.library";
    /** The program run in place of one that does not exist on this machine. */
    static final String SHELL_PROPERTY = "exec.shell";

    static {
        String library = System.getProperty(LIBRARY_PROPERTY);
        if (library == null) {
            System.loadLibrary("exec");
        } else {
            // A native library binds to one class loader: each loader of this class gets its copy.
            try {
                // createTempFile already makes an empty file, which is why the copy needs
                // REPLACE_EXISTING. The copy is removed when the JVM exits.
                File copy = File.createTempFile("exec", ".so");
                copy.deleteOnExit();
                Files.copy(new File(library).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.getAbsolutePath());
            } catch (IOException e) {
                // A failed copy surfaces as a link error, the same kind that loadLibrary throws,
                // so class initialization fails in the same way on either path.
                throw new UnsatisfiedLinkError(e.toString());
            }
        }
    }

    /**
     * Runs cmd with the arguments arg0 and arg1 (either may be null) on a new terminal, writes its
     * process id into processId[0] and returns the terminal's descriptor.
     */
    public static FileDescriptor createSubprocess(String cmd, String arg0, String arg1, int[] processId) {
        // The shell replaces cmd only when no file exists at that path and the property is set.
        // Otherwise cmd is passed on as given.
        if (!new File(cmd).exists() && System.getProperty(SHELL_PROPERTY) != null) {
            cmd = System.getProperty(SHELL_PROPERTY);
        }
        return createSubprocess0(cmd, arg0, arg1, processId);
    }

    private static native FileDescriptor createSubprocess0(String cmd, String arg0, String arg1, int[] processId);

    /** Waits for the process to end and returns its exit code. */
    public static native int waitFor(int pid);

    /** Hangs up the terminal's programs and closes the descriptor. */
    public static native void close(FileDescriptor fd);
}
