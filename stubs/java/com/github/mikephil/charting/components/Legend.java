// Stand-in for MPAndroidChart v2.2.5 (not served by any registry): only the members this app calls; the legend: one colour square and label per data set that has a label.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
