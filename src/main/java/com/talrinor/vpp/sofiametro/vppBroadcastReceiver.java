/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is ignored.
 */
package com.talrinor.vpp.sofiametro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class vppBroadcastReceiver extends BroadcastReceiver {
    public vppBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
