// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): only the members the project calls.
package com.google.android.gms.ads.initialization;

public final class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State initializationState;
    private final int latency;

    public AdapterStatus(State initializationState, int latency) {
        this.initializationState = initializationState;
        this.latency = latency;
    }

    public State getInitializationState() { return initializationState; }
    public int getLatency() { return latency; }
}
