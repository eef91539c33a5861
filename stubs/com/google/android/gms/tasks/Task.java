// Stand-in for Google Play services' Task: an operation that ends once, with a result or an
// exception. Its listeners are called on the main thread, also when added after the end.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    protected Task() {
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    /**
     * The listener is dropped when the activity is finishing or gone by the time the task ends.
     */
    @SuppressWarnings("unchecked")
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<? super TResult> listener) {
        // Kept until the task ends even if the activity stops; Play services removes it at onStop.
        whenComplete(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                ((OnCompleteListener<TResult>) listener).onComplete(this);
            }
        });
        return this;
    }

    /** Ends the task with a result (for the libraries that make tasks). */
    protected final void setResult(TResult value) {
        finish(value, null);
    }

    /** Ends the task with a failure (for the libraries that make tasks). */
    protected final void setException(Exception e) {
        finish(null, e);
    }

    private void finish(TResult value, Exception e) {
        List<Runnable> calls;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            calls = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable call : calls) {
            post(call);
        }
    }

    private void whenComplete(Runnable call) {
        synchronized (this) {
            if (!complete) {
                waiting.add(call);
                return;
            }
        }
        post(call);
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
