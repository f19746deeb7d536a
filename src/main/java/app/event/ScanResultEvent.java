package app.event;

/** The content of a scanned code, handed on to the page (its "getCodePath" handler). */
public class ScanResultEvent {
    private final String data;

    public ScanResultEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
