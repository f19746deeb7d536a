package app.event;

/** The page asked for a new title of its screen. */
public class TitleChangeEvent {
    private final String title;

    public TitleChangeEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
