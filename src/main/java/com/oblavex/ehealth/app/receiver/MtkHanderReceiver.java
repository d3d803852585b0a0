/*
 * Receiver that, on the ACTION_SHAKE_HAND_FAIL broadcast, calls handFail on the Ihandfail callback
 * given to its constructor. It has no no-argument constructor, so it must be created in code with
 * that callback.
 */
package com.oblavex.ehealth.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MtkHanderReceiver extends BroadcastReceiver {
  public static final String ACTION_SHAKE_HAND_FAIL="com.jalrarel.shake_hand_fail";

    Ihandfail ihandfail;
    public interface Ihandfail{
        void handFail();
    }
    public MtkHanderReceiver(Ihandfail fail){
         ihandfail=fail;
    }

 @Override
 public void onReceive(Context context, Intent intent) {
     if (intent.getAction().equals(ACTION_SHAKE_HAND_FAIL)){
         ihandfail.handFail();
     }
 }
}
