package runtime;

/** A transport context: the backend that events go to, their priority and extras. */
public final class EventContext {
    public final String backendName;
    public final int priority;
    public final byte[] extras;

    public EventContext(String backendName, int priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
