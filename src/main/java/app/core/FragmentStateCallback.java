/*
 * Restores appcompat state when saved state comes back: the activity's delegate is prepared, the
 * entry saved under the appcompat key is taken from the registry, and then the delegate is
 * created.
 */
package app.core;

import callbacks.RestoreListener;

import com.pelmezo.ludoluck.MainActivity;

import state.StateRegistry;

public final class FragmentStateCallback implements RestoreListener {
    public final MainActivity activity;

    public FragmentStateCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onRestore() {
        MainActivity mainActivity = this.activity;
        ActivityDelegate delegate = mainActivity.getActivityDelegate();
        delegate.prepare();
        StateRegistry registry = mainActivity.stateController.registry;
        // The key must match the one the state was saved under, and this step sits between prepare
        // and create.
        registry.consumeRestoredState("androidx:appcompat");
        delegate.create();
    }
}
