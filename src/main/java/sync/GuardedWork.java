package sync;

/** Work run as one critical section. */
public interface GuardedWork {
    Object execute();
}
