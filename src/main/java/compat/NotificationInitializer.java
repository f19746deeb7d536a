package compat;

/**
 * Called before a notification channel is made. The platform needs nothing prepared first, so
 * there is nothing to do here.
 */
public class NotificationInitializer {

    public static void initialize() {
    }
}
