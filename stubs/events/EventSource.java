package events;

/**
 * Stand-in for an outside event source and its listener type; the app calls none of their members.
 */
public class EventSource {
    public interface Listener {
    }
}
