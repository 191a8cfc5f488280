package scheduling;

import store.EventStorage;

/** Holds what rescheduling the active contexts at startup needs. */
public final class WorkStartup {
    public final EventStorage store;
    public final WorkScheduler scheduler;

    public WorkStartup(EventStorage store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
