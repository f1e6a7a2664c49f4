/*
 * Stand-in for the HMS SDK's Task: the answer to an asynchronous call, which reaches its listeners
 * on the main thread after the call returns. Not packed into the extension's jar; the SDK provides
 * the real class.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    /** The stand-ins' side: a task that succeeds with result, or fails with error when it is set. */
    public Task(final T result, final Exception error) {
        // Only listeners added before this posted run fires are ever called, while a real Task
        // also calls a listener that is added after it has completed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    for (OnSuccessListener<T> listener : successListeners) listener.onSuccess(result);
                } else {
                    for (OnFailureListener listener : failureListeners) listener.onFailure(error);
                }
            }
        });
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        successListeners.add(listener);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }
}
