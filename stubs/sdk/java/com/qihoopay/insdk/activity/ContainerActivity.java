/*
 * Stand-in for the Qihoo 360 SDK's login activity (sign-in service, not shipped here).
 * No 360 account service is reachable on this machine: it closes at once and signs nobody in.
 */
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class ContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
