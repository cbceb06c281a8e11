/*
 * Android BroadcastReceiver subclass; the system calls onReceive on the main thread with the
 * receiving context and the delivered intent.
 */
package com.renvovan.openportal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private Context context;
    String packnameString = null;

    public void onReceive(Context context, Intent intent) {
    }
}
