/*
 * Holds a snapshot of one worker: its id, group, state and result, which package code sets
 * directly through the fields. Data and exception are read through mResult and come back null
 * before any result exists.
 */
package com.arellomobile.android.anlibsupport.async;

public class WorkerInfo<Result> {
    public enum State {
        UNKNOWN,
        PENDING,
        STARTED,
        COMPLETED,
        FAILED,
        CANCELLED
    };
    /**
     * Negative int codes that checkWorker passes to dispatchServiceEvent, one per replayable
     * state.
     */
    public static class Event {
        public final static int STARTED = -20;
        public final static int COMPLETED = -21;
        public final static int FAILED = -22;
        public final static int CANCELLED = -23;
    }
    
    int mGroup;
    String mId;
    /**
     * Set to true by workerFinish when the info is put in the cache.
     */
    boolean mCached;
    State mState = State.UNKNOWN;
    ComplexResult<Result> mResult = null;
    
    public int getGroup() {
        return mGroup;
    }
    
    public State getState() {
        return mState;
    }
    
    public Exception getException() {
        return mResult == null ? null : mResult.getException();
    }
    
    public Result getData() {
        return mResult == null ? null : mResult.getData();
    }
    
    ComplexResult<Result> getResult() {
        return mResult;
    }
    
    public String getId() {
        return mId;
    }
    
    public boolean isCached() {
        return mCached;
    }
}
