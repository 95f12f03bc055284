package com.arellomobile.android.anlibsupport.async;

import com.arellomobile.android.anlibsupport.network.AbsRequest;

public class NetworkRetriever <Result> extends AbsUriWorker<Result> {
    private final AbsRequest<Result> mRequest;
    
    /**
     * Shortcut NetworkRetriever(request, false);
     */
    public NetworkRetriever(AbsRequest<Result> request) {
        this(request, false);
    }
    
    /**
     * @param cached if true Worker Data and error will be cached
     */
    public NetworkRetriever(AbsRequest<Result> request, boolean cached) {
        // No uri is given to the parent. The request is checked here so that a null fails at
        // construction, not later in doWork.
        super(null, cached);
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        mRequest = request;
    }
    
    @Override
    protected Result doWork() throws Exception {
        // Runs the request synchronously through the worker's networker. Any exception it throws
        // leaves doWork unchanged.
        return getNetworker().performRequest(mRequest);
    }

    /**
     * same with NetworkRetriever(request), don't use it if you would like to override AbsUriWorker method
     */
    public static <Result> NetworkRetriever<Result> newRetriever(AbsRequest<Result> request) {
        return new NetworkRetriever<Result>(request);
    }
    
    /**
     * same with NetworkRetriever(request, cache), don't use it if you would like to override AbsUriWorker method
     */
    public static <Result> NetworkRetriever<Result> newRetriever(AbsRequest<Result> request, boolean cache) {
        return new NetworkRetriever<Result>(request, cache);
    }
}
