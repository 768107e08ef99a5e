// Stand-in for the Rentavik mediation host: com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor,
// the path a network's load result takes to its adaptor.
package com.rentavik.lib.component.networkcomponent;

import com.rentavik.lib.util.LoggerExt;

public abstract class AbstractLifecycleAdaptor<T> {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final String mTag;

    protected AbstractLifecycleAdaptor(String tag) {
        mTag = tag;
    }

    public void success(T view, Object... userInfo) {
        LOG.logDebug(mTag, "success");
        invokeSuccessImpl(view, userInfo);
    }

    public void fail(T view, Object... userInfo) {
        LOG.logDebug(mTag, "fail");
        invokeFailImpl(view, userInfo);
    }

    protected abstract void invokeSuccessImpl(T view, Object... userInfo);

    protected abstract void invokeFailImpl(T view, Object... userInfo);
}
