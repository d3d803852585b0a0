// Stand-in for Google Maps, play-services-maps 9.0 API (not served by any registry): only the members this app calls; nothing to initialise; returns 0 (success).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
