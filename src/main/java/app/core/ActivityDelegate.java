package app.core;

/** The activity's delegate: prepared, then created, each time the activity is created. */
public final class ActivityDelegate {
    // 0: new, 1: prepared, 2: created
    public int stage;

    public final void prepare() {
        this.stage = 1;
    }

    public final void create() {
        this.stage = 2;
    }
}
