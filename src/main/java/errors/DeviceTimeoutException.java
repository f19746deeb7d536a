package errors;

/**
 * Thrown when the reader does not answer a command within the wait.
 */
public class DeviceTimeoutException extends Exception {
    public DeviceTimeoutException(String message) {
        super(message);
    }
}
