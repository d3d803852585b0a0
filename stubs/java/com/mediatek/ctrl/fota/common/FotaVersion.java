// Stand-in for the MediaTek FOTA SDK (not served by any registry): only the members this app calls; a watch's firmware version (only named by the app).
package com.mediatek.ctrl.fota.common;

public class FotaVersion {
}
