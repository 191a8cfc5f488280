package state;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

/** The activity's saved state registry, under the names this app calls. */
public final class StateRegistry {
    public final SavedStateRegistry registry;

    public StateRegistry(SavedStateRegistry registry) {
        this.registry = registry;
    }

    public final void registerProvider(String key, StateProvider provider) {
        registry.registerSavedStateProvider(key, provider);
    }

    /** Returns the bundle restored under key, once; null when there is none. */
    public final Bundle consumeRestoredState(String key) {
        return registry.consumeRestoredStateForKey(key);
    }
}
