/*
 * Shows native ads in one inflated view kept between ads: fillView sets the texts from the
 * NativeAd, puts one click listener on the root and the call-to-action view, and hands the view to
 * the callback. release detaches and drops the view, so the next fillView inflates it anew.
 */
package com.nornera.android.ads.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornera.android.ads.core.AdViewManager;
import com.nornera.android.ads.private_.Ad;
import com.nornera.android.ads.private_.NativeAd;
import com.nornera.android.ads.private_.AdsServices;
import com.nornera.android.core.AppContext;

/**
 * Shows native ads in the binder's layout: inflates it once, fills its views for each ad, and
 * opens the ad's click address when the view is clicked, tracking the click.
 */
public class NativeAdViewManager extends AdViewManager {

    private final NativeViewBinder binder;
    /**
     * Null before the first fillView and after release.
     */
    private View view;

    public NativeAdViewManager(NativeViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean supportsLayout(String layout) {
        return "native".equals(layout);
    }

    @Override
    public void fillView(Ad ad, final Callback callback) {
        // The cast holds only for a NativeAd; a DisplayAd here would throw ClassCastException.
        final NativeAd nativeAd = (NativeAd) ad;
        final Context context = AppContext.getContext();

        // Inflated without a parent, so the callback can add it wherever it shows the ad.
        if (view == null)
            view = LayoutInflater.from(context).inflate(binder.getLayoutId(), null);

        ((TextView) view.findViewById(binder.getTitleId())).setText(nativeAd.getTitle());
        ((TextView) view.findViewById(binder.getTextId())).setText(nativeAd.getText());
        TextView callToAction = view.findViewById(binder.getCallToActionId());
        callToAction.setText(nativeAd.getCallToAction());

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeAd.getClickUrl()));
                // The context comes from AppContext, not from an Activity, and starting an
                // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                AdsServices.getEventTracker().trackClick(nativeAd, System.currentTimeMillis());
                callback.onAdLeftApplication();
            }
        };
        // Each fillView replaces both listeners, so a click opens the latest ad; the
        // call-to-action view gets its own because a clickable child keeps its clicks from the
        // root.
        view.setOnClickListener(onClick);
        callToAction.setOnClickListener(onClick);

        callback.onAdViewReady(ad, view);
    }

    @Override
    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    @Override
    public void onVisualizationRegistered() {
        // The impression needs nothing from the view.
    }
}
