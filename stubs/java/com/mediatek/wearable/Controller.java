// Stand-in for the MediaTek wearable SDK (not served by any registry): only the members this app calls; a channel to the watch that
// sends through WearableManager and receives the packets whose receiver tag it holds.
package com.mediatek.wearable;

import java.util.HashSet;

public abstract class Controller {
    HashSet<String> receiverTags = new HashSet<>();

    public Controller(String tag, int cmdType) {
    }

    public void setReceiverTags(HashSet<String> tags) {
        receiverTags = tags;
    }

    public void send(String cmd, byte[] data, boolean response, boolean progress, int priority) {
        WearableManager.getInstance().send(this, cmd, data);
    }

    protected void onConnectionStateChange(int state) {
    }

    public void onReceive(byte[] data) {
    }
}
