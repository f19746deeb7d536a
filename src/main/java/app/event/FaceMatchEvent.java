package app.event;

/** The best face image of a face check as base64, or null when none was taken. */
public class FaceMatchEvent {
    private final String data;

    public FaceMatchEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
