package app.event;

/** A face captured by the face sign screen, as a "data:image/jpeg;base64,..." URL. */
public class FaceImageEvent {
    private final String data;

    public FaceImageEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
