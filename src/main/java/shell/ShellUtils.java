package shell;

import java.io.InputStream;

/** Runs shell commands for the app. */
public final class ShellUtils {
    private ShellUtils() {
    }

    /**
     * Runs the command, a program and its arguments (no shell), and waits for it: its exit code, or
     * -1 when it could not run.
     */
    public static int execCommand(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (output.read(buffer) != -1) {
                // the command's output is not used
            }
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
