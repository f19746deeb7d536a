package app.event;

/** The page asked to switch the preset bottom navigation to this index (1 to 3). */
public class PageSwitchEvent {
    private final int index;

    public PageSwitchEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
