package com.tencent.connect.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QQ connect SDK's helper activity (declared in the manifest, as the QQ self-check
 * asks). The stand-in sign-in needs no helper screen, so it closes.
 */
public class AssistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
