package app.event;

/** A page closed: the web screens below refresh the module recorded under "refresh_module". */
public class RefreshEvent {
}
