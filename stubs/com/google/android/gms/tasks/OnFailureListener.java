// Stand-in for Google Play services' OnFailureListener: called with the exception when a task fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
