/*
 * Supplies a Bundle to the state registry in one of two modes set by the constructor. The registry
 * constructor registers itself under the restarter key and saves its class names as a string list.
 * The activity constructor registers nothing itself and saves an empty bundle.
 */
package app.core;

import android.os.Bundle;

import com.pelmezo.ludoluck.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import state.StateProvider;
import state.StateRegistry;

public final class RestartableStateProvider implements StateProvider {
    // 0: wraps the activity, 1: holds the class names to restore
    public final int mode;
    public final Object value;

    public RestartableStateProvider(StateRegistry registry) {
        this.mode = 1;
        // A LinkedHashSet keeps names in insertion order and holds each only once, so the saved
        // list has no duplicates.
        this.value = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    public RestartableStateProvider(MainActivity mainActivity) {
        this.mode = 0;
        this.value = mainActivity;
    }

    @Override
    public final Bundle saveState() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.value;
                Bundle bundle = new Bundle();
                mainActivity.getActivityDelegate().getClass();
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                bundle2.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) this.value));
                return bundle2;
        }
    }
}
