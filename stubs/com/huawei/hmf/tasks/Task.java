// Stands in for Huawei HMS's task API (com.huawei.hmf.tasks, from Huawei's Maven, not served here): a task
// completes once, with a result or an exception; listeners hear the outcome on the main thread, whether they
// were added before or after it completed. Tasks are completed through TaskCompletionSource.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        successListeners.add(listener);
        if (complete) {
            dispatch();
        }
        return this;
    }

    public synchronized Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) {
            dispatch();
        }
        return this;
    }

    synchronized void complete(TResult value, Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        exception = error;
        dispatch();
    }

    /** Hands the outcome to the listeners waiting so far, each once, on the main thread. */
    private void dispatch() {
        final List<OnSuccessListener<TResult>> successes = new ArrayList<>(successListeners);
        final List<OnFailureListener> failures = new ArrayList<>(failureListeners);
        successListeners.clear();
        failureListeners.clear();
        final TResult value = result;
        final Exception error = exception;
        main.post(() -> {
            if (error == null) {
                for (OnSuccessListener<TResult> l : successes) {
                    l.onSuccess(value);
                }
            } else {
                for (OnFailureListener l : failures) {
                    l.onFailure(error);
                }
            }
        });
    }
}
