package com.nornera.android.ads.nativeads;

/**
 * Names the layout of a native ad and the views in it that show the ad's title, text and call to
 * action. The whole layout is the click area.
 */
public class NativeViewBinder {

    private final int layoutId;
    private final int titleId;
    private final int textId;
    private final int callToActionId;

    public NativeViewBinder(int layoutId, int titleId, int textId, int callToActionId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.textId = textId;
        this.callToActionId = callToActionId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTextId() {
        return textId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }
}
