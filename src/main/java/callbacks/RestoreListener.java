/*
 * Callback that takes no arguments; CompatActivity runs it whenever the activity's context becomes
 * available.
 */
package callbacks;

public interface RestoreListener {
    void onRestore();
}
