// Stand-in for the Facebook SDK 3 RequestAsyncTask (Facebook is a sign-in service and is not
// rebuilt): sends its requests to the stand-in Request and hands each answer to the request's
// callback on the main thread, as the SDK's task does once it is done.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends requests off the caller's path and reports their answers on the main thread.
 */
public class RequestAsyncTask {

    private final Request[] mRequests;

    public RequestAsyncTask(Request... requests) {
        mRequests = requests;
    }

    public RequestAsyncTask execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Request request : mRequests) {
                    // Sends on the main thread here; the SDK task sends on a background thread.
                    request.complete(request.send());
                }
            }
        });
        return this;
    }
}
