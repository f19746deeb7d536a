package errors;

/**
 * Thrown when a reply cannot be had or read: no reply in time, or a reply that does not parse.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
