package com.draletro.adapter.xrtc.base;

/** Makes the presenters of an RTC stack. */
public abstract class BasePresenterFactory {
    protected abstract PresenterProxy createPresenterProxy(PresenterEventListener eventListener);

    public PresenterProxy create(PresenterEventListener eventListener) {
        return createPresenterProxy(eventListener);
    }
}
