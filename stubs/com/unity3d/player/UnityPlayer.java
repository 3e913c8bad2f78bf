/*
 * Stand-in for Unity's engine view (the engine is not rebuilt): a plain view group made from the
 * activity that renders nothing.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }
}
