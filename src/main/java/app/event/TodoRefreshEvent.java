package app.event;

/** The to-do list changed: the web screens refresh their to-do module. */
public class TodoRefreshEvent {
}
