// Stand-in for the Rentavik mediation host: com.rentavik.lib.component.networkcomponent.ClickAwareWrapper,
// the frame the host shows a network's ad in; a click on it is reported to the adaptor listener.
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.util.LoggerExt;

public class ClickAwareWrapper extends FrameLayout {

    public ClickAwareWrapper(Context context, final IRentavikAdaptor.AdaptorListener listener, final String viewId,
            final String networkName) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerExt.getInstance().logInfo(viewId, "Click on {0} ad", networkName);
                listener.onClick(networkName);
            }
        });
    }
}
