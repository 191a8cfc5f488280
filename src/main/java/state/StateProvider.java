package state;

import androidx.savedstate.SavedStateRegistry;

/** A provider of saved state: its saveState() bundle is kept under the key it is registered with. */
public interface StateProvider extends SavedStateRegistry.SavedStateProvider {
}
