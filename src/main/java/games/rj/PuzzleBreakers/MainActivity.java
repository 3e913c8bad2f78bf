/*
 * Hosts the Unity player inside a Firebase-messaging Unity activity and adds a few hooks for the
 * game. Before Unity starts, it may append a graphics flag to the command line, based on a GPU
 * name passed in the launching intent. It opens a store listing by asking which activities can
 * view a market URI and starting the one owned by a given store package. Activity starts go
 * through static wrappers that log and report the intent first, and results are routed to
 * callbacks kept in a map keyed by request code.
 */
package games.rj.PuzzleBreakers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends MessagingUnityPlayerActivity
{
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // Get the gpu name from the intent
        Intent intent = getIntent();
        String gpuName = intent.getStringExtra("gpuName");

        // Applies only below API level 31 and only when the launcher supplied a gpuName extra;
        // otherwise the command line is returned unchanged.
        if (gpuName != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            Log.i("GpuInfo", "GpuName: " + gpuName);
            // Force direct graphics on Mali-G72, Mali-G76, Mali-G77 or Mali-G78 GPUs
            if (gpuName.contains("Mali-G72") || gpuName.contains("Mali-G76") || gpuName.contains("Mali-G77") || gpuName.contains("Mali-G78"))
            {
                cmdLine = appendCommandLineArgument(cmdLine, "-force-gfx-direct");
            }
        }

        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String appendCommandLineArgument(String cmdLine, String argument)
    {
        if (argument == null || argument.isEmpty()) return cmdLine;
        // Joins with a single space, so a null or empty cmdLine yields just the argument: null
        // becomes "-force-gfx-direct", while "-a" becomes "-a -force-gfx-direct".
        return (cmdLine == null || cmdLine.isEmpty()) ? argument : cmdLine + " " + argument;
    }

    public void openPlayMarket(String appId) {
        openStore(appId, "com.android.vending");
    }

    public void openAppGallery(String appId) {
        openStore(appId, "com.huawei.appmarket");
    }

    public interface ActivityResultCallback {
        void onResult(Intent result);
    }

    /**
     * Pending callbacks keyed by request code. An entry stays until onActivityResult receives its
     * request code, and it is removed before its callback runs.
     */
    private final HashMap<Integer, ActivityResultCallback> _callbacks = new HashMap<>();
    public void startActivityForResultWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        _callbacks.put(requestCode, callback);
        safedk_MainActivity_startActivityForResult_ffd5a8c523655a451a23cb4144bbcc00(this, intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results whose request code was not registered as a key are dropped after the base class
        // has handled them.
        if (!_callbacks.containsKey(requestCode)) return;

        ActivityResultCallback callback = _callbacks.get(requestCode);
        _callbacks.remove(requestCode);
        callback.onResult(data);
    }

    private void openStore(String appId, String storePackage) {
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Lists every activity that can handle the market URI. Only the first one whose package
        // equals storePackage is launched, explicitly through setComponent, and nothing happens if
        // no such activity is found.
        List<ResolveInfo> otherApps = getPackageManager().queryIntentActivities(launchIntent, 0);
        for (ResolveInfo otherApp: otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                // Starts the store in its own task and closes any activities above an existing
                // instance of it.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.setComponent(new ComponentName(storePackage, otherApp.activityInfo.name));
                safedk_MainActivity_startActivity_8e35239943d02149c87ae50db5857861(this, launchIntent);
                break;
            }
        }
    }

    // SafeDK wrappers: log the call and report the intent before starting it; null intents are ignored
    public static void safedk_MainActivity_startActivityForResult_ffd5a8c523655a451a23cb4144bbcc00(MainActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lgames/rj/PuzzleBreakers/MainActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.google.firebase.messaging");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void safedk_MainActivity_startActivity_8e35239943d02149c87ae50db5857861(MainActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lgames/rj/PuzzleBreakers/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.google.firebase.messaging");
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is reported to the SafeDK touch tracker before normal dispatch, so the event
        // still reaches the Unity view afterwards.
        DetectTouchUtils.activityOnTouch(this, "com.google.firebase.messaging", event);
        return super.dispatchTouchEvent(event);
    }
}
