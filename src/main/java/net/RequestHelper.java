package net;

/**
 * Helper a login screen creates while it builds its request. The screens build their JSON
 * bodies themselves, so it holds nothing yet.
 */
public class RequestHelper {
}
