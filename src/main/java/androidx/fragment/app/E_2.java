package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

/**
 * The activity-result contract picked by kind; 1 requests several permissions: String[] in, a
 * permission-to-granted Map out.
 */
public final class E_2 extends ActivityResultContract<String[], Map<String, Boolean>> {
    public final int kind;
    private final ActivityResultContracts.RequestMultiplePermissions permissions = new ActivityResultContracts.RequestMultiplePermissions();

    public E_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        return permissions.createIntent(context, input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        return permissions.getSynchronousResult(context, input);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        return permissions.parseResult(resultCode, intent);
    }
}
