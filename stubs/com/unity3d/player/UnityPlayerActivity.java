/*
 * Stand-in for Unity's host activity (the engine is not rebuilt): passes the launching intent's
 * "unity" command line through updateUnityCommandLineArguments before the player starts, then
 * shows the player as the content view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.putExtra("unity", updateUnityCommandLineArguments(intent.getStringExtra("unity")));
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
