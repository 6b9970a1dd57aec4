package androidx.activity.result;

/**
 * Stand-in for androidx's activity-result callback: receives the outcome as its contract reads it.
 */
public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
