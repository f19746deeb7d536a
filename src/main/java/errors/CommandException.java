package errors;

/**
 * Thrown when the reader or its SAM answers a command with a failure status.
 */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
