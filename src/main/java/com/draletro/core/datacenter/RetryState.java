package com.draletro.core.datacenter;

/** Retry state of one launch: the token retries left and whether the game waits in a queue. */
public class RetryState {
    public static final int TOKEN_RETRIES = 3;

    public boolean queuing;
    private int tokenRetryCount = TOKEN_RETRIES;

    public int getTokenRetryCount() {
        return tokenRetryCount;
    }

    public void setTokenRetryCount(int count) {
        tokenRetryCount = count;
    }

    public void reset() {
        queuing = false;
        tokenRetryCount = TOKEN_RETRIES;
    }
}
