package app.core;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;

import callbacks.RestoreListener;

import java.util.concurrent.atomic.AtomicInteger;

import state.StateRegistry;

/**
 * Base of MainActivity: exposes the activity's saved state registry, result registry and the
 * delegate that is prepared and created on each restore.
 */
public class CompatActivity extends ComponentActivity {
    public final StateController stateController = new StateController(new StateRegistry(getSavedStateRegistry()));
    public final ActivityResultRegistry resultRegistry = getActivityResultRegistry();
    public final AtomicInteger requestCounter = new AtomicInteger();
    private ActivityDelegate activityDelegate;

    /** Runs the listener each time the activity's context is available, in every onCreate. */
    public final void addContextListener(RestoreListener listener) {
        addOnContextAvailableListener(context -> listener.onRestore());
    }

    public final ActivityDelegate getActivityDelegate() {
        if (activityDelegate == null) {
            activityDelegate = new ActivityDelegate();
        }
        return activityDelegate;
    }

    /** Holds the activity's state registry. */
    public static final class StateController {
        public final StateRegistry registry;

        public StateController(StateRegistry registry) {
            this.registry = registry;
        }
    }
}
