/*
 * Robolectric tests that start MainActivity from the package's launch intent, carrying a "unity"
 * command line and a "gpuName" extra, then check what the running activity does. One helper
 * launches the activity. Another helper fakes Build.VERSION.SDK_INT for one launch and reads back
 * the "unity" extra, which the host activity's onCreate rewrites through
 * updateUnityCommandLineArguments. The tests cover the player being the content view, GPU-based
 * command-line flags, opening a store, result callbacks, and touch reporting to the "SafeDK" log
 * tag. Each test launches its own activity.
 */
package games.rj.PuzzleBreakers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the activity that the package's launch intent names, as Android does. */
    private MainActivity launch(String cmdLine, String gpuName) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("games.rj.PuzzleBreakers").putExtra("unity", cmdLine).putExtra("gpuName", gpuName);
        // The class comes from the manifest's launcher entry rather than being named directly, so
        // the cast below fails if the launcher is not a MainActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so onCreate has already
        // rewritten the "unity" extra when this returns.
        return (MainActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    private String commandLine(int sdk, String cmdLine, String gpuName) throws Exception {
        int saved = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is changed through reflection just for code that
        // reads it during this launch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return launch(cmdLine, gpuName).getIntent().getStringExtra("unity");
        } finally {
            // Restored in finally so a failing launch cannot leave the fake API level set for
            // later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", saved);
        }
    }

    @Test
    public void launchShowsTheUnityPlayer() throws Exception {
        MainActivity activity = launch(null, null);
        assertNotNull(activity.getUnityPlayer());
        // setContentView places the player as the first child of the android.R.id.content
        // container.
        assertSame(activity.getUnityPlayer(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void maliGpusBelowApi31GetDirectGraphics() throws Exception {
        // At API 30, any GPU name containing "Mali" gets " -force-gfx-direct" appended. A null
        // command line yields the flag with no leading space, an Adreno name leaves "-a" as is,
        // and API 31 adds nothing.
        assertEquals("-a -force-gfx-direct", commandLine(30, "-a", "ARM Mali-G76 MP10"));
        assertEquals("-force-gfx-direct", commandLine(30, null, "Mali-G72"));
        assertEquals("-a", commandLine(30, "-a", "Adreno 640"));
        assertEquals("-a", commandLine(31, "-a", "Mali-G78"));
    }

    @Test
    public void openPlayMarketStartsOnlyTheInstalledStore() throws Exception {
        MainActivity activity = launch(null, null);
        Uri uri = Uri.parse("market://details?id=games.rj.Other");
        // Two activities resolve the market link, and only one of them belongs to the Play Store
        // package.
        for (String app : new String[] {"com.other.browser", "com.android.vending"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.name = app + ".Details";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
        }
        // With only these resolvers registered, openAppGallery starts nothing.
        activity.openAppGallery("games.rj.Other");
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.openPlayMarket("games.rj.Other");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.Details"), started.getComponent());
        assertEquals(uri, started.getData());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        // Only these three flags are masked and checked, so any other flags on the intent do not
        // matter.
        assertEquals(flags, started.getFlags() & flags);
    }

    @Test
    public void resultOfTheRequestRunsItsCallbackOnce() throws Exception {
        MainActivity activity = launch(null, null);
        List<Intent> results = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_PICK), data = new Intent();
        activity.startActivityForResultWithCallback(pick, 7, results::add);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The same result is delivered twice, yet the list holds one entry, so the callback runs
        // only on the first result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        assertEquals(List.of(data), results);

        // A null intent with a callback starts no activity.
        activity.startActivityForResultWithCallback(null, 8, results::add);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void touchIsReportedAndReachesTheUnityView() throws Exception {
        MainActivity activity = launch(null, null);
        List<MotionEvent> touches = new ArrayList<>();
        // The listener returns true from List.add, so it consumes the event.
        activity.getUnityPlayer().setOnTouchListener((view, event) -> touches.add(event));
        int[] at = new int[2];
        activity.getUnityPlayer().getLocationInWindow(at);

        // The touch lands one pixel inside the player's top-left corner in window coordinates, so
        // hit-testing reaches the player. dispatchTouchEvent returns true because the listener
        // consumed the event.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0)));
        assertEquals(1, touches.size());
        assertTrue(ShadowLog.getLogsForTag("SafeDK").stream().anyMatch(log -> log.msg.startsWith("activityOnTouch")));
    }
}
