/* Stand-in for SafeDK's touch tracker (the ad-safety SDK is not rebuilt): logs what it is given. */
package com.safedk.android.analytics.brandsafety;

import android.app.Activity;
import android.view.MotionEvent;

import com.safedk.android.utils.Logger;

public class DetectTouchUtils {
    public static void activityOnTouch(Activity activity, String sdkPackage, MotionEvent event) {
        Logger.d("activityOnTouch " + sdkPackage + " " + activity + " " + event);
    }
}
