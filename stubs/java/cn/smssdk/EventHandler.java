// Stand-in for SMSSDK (not served by any registry): only the members this app calls; receives SMSSDK events.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
