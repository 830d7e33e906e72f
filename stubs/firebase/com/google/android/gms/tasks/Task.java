// Stand-in for Firebase (Google Play services tasks), which is not served for the support library
// era: a task that is complete from the start, with only the members the app calls.
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    /** Calls the listener at once, since the task has already completed. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
