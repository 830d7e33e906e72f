// Stand-in for Firebase (Google Play services tasks): the listener that Task.addOnCompleteListener takes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
