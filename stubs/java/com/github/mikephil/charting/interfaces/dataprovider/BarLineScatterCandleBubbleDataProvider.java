// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; what a renderer asks its chart for.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider {

    Transformer getTransformer(YAxis.AxisDependency axis);
}
