package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the cocos2d-x GL view: an empty surface that only keeps the multi-touch setting.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        multipleTouchEnabled = enabled;
    }
}
