/*
 * Builds the presenter proxy for the full-decode path by wrapping a new VrtcFullPresenter and the
 * given listener in a PresenterProxyImpl, then initialising the proxy.
 */
package com.draletro.adapter.xrtc.full;

import com.draletro.adapter.xrtc.base.BasePresenterFactory;
import com.draletro.adapter.xrtc.base.PresenterEventListener;
import com.draletro.adapter.xrtc.base.PresenterProxy;
import com.draletro.adapter.xrtc.base.impl.PresenterProxyImpl;
import com.draletro.core.datacenter.DataCenter;

public class FullPresenterFactory extends BasePresenterFactory {
    @Override
    protected PresenterProxy createPresenterProxy(PresenterEventListener eventListener) {
        VrtcFullPresenter presenter = new VrtcFullPresenter();
        PresenterProxy presenterProxy = new PresenterProxyImpl(eventListener, presenter);
        presenterProxy.init();

        // The proxy gets a stream view only when a render view is configured; if none is
        // configured, this step is skipped.
        if (DataCenter.getInstance().getViewConfig().renderView != null) {
            presenterProxy.setStreamView(DataCenter.getInstance().getViewConfig().renderView.getStreamView());
        }

        return presenterProxy;
    }
}
