/*
 * Pairs a presenter with the listener it reports to. init passes both, with the app context from
 * ContextHelper, to Presenter.init, and setStreamView wraps the view in a renderer.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.view.SurfaceView;

import com.draletro.adapter.xrtc.base.Presenter;
import com.draletro.adapter.xrtc.base.PresenterEventListener;
import com.draletro.adapter.xrtc.base.PresenterProxy;
import com.draletro.adapter.xrtc.base.SurfaceRenderer;
import com.draletro.core.helper.ContextHelper;

/** Holds a presenter with its listener; init sets it up, setStreamView gives it a renderer. */
public class PresenterProxyImpl implements PresenterProxy {
    private final PresenterEventListener listener;
    private final Presenter presenter;

    public PresenterProxyImpl(PresenterEventListener listener, Presenter presenter) {
        this.listener = listener;
        this.presenter = presenter;
    }

    @Override
    public void init() {
        presenter.init(ContextHelper.getInstance().getContext(), listener);
    }

    @Override
    public void setStreamView(SurfaceView streamView) {
        // Each call makes a fresh renderer, so its frame count starts again at zero.
        presenter.setRender(new SurfaceRenderer(), streamView);
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }
}
