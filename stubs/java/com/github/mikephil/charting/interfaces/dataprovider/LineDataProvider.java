// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; a chart that holds LineData.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider extends BarLineScatterCandleBubbleDataProvider {

    LineData getLineData();
}
