/*
 * UI test of blood-pressure history and detail. Three readings are uploaded through the backend
 * stub, and the history list shows one head row per day, newest first. A head expands into its
 * other readings. A tapped reading opens BloodPressurActivity with its value, rulers, reminder and
 * a tips link to WebActivity.
 */
package com.oblavex.ehealth.blood;

import static com.oblavex.ehealth.TestEnv.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.oblavex.blood.BloodPresshistoryActivity;
import com.oblavex.blood.BloodPressurActivity;
import com.oblavex.blood.R;
import com.oblavex.blood.WebActivity;
import com.oblavex.blood.view.BarRulerView;
import com.oblavex.blood.view.RulerView;
import com.oblavex.ehealth.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Readings of two days under two day heads; a day opened; a reading shown with its rulers and tips link. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest extends BloodTestBase {

    @Test
    public void twoDaysTwoHeadsAndOneReadingOpened() throws Exception {
        // Two readings fall on June 2 and one on June 1.
        upload("{command:'10301',bloPrsInfoList:[{time:'2024-06-01 09:00:00',systolicVal:'145',diastolicVal:'95'},"
                + "{time:'2024-06-02 08:00:00',systolicVal:'125',diastolicVal:'82'},"
                + "{time:'2024-06-02 20:00:00',systolicVal:'118',diastolicVal:'76'}]}");
        BloodPresshistoryActivity screen = Robolectric.buildActivity(BloodPresshistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.blood_history);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        // The newest day comes first, and its head shows its latest reading, 20:00.
        assertEquals("2024-06-02", text(list, 0, R.id.item_br_date));
        assertEquals("20:00", text(list, 0, R.id.time));
        assertEquals("2024-06-01", text(list, 1, R.id.item_br_date));

        // Expanding the first head adds its 08:00 reading as row 1, 3 items in all, and the button
        // then reads close.
        list.getChildAt(0).findViewById(R.id.explc1).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("08:00", text(list, 1, R.id.time));
        assertEquals(screen.getString(R.string.close), text(list, 0, R.id.explc1));

        list.getChildAt(1).findViewById(R.id.br_content).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        BloodPressurActivity detail = Robolectric.buildActivity(BloodPressurActivity.class, open).setup().get();
        assertEquals("125", ((TextView) detail.findViewById(R.id.systolic_value)).getText().toString());
        // The ruler is set to the systolic value itself.
        assertEquals(125f, ((RulerView) detail.findViewById(R.id.systolic_ruler_view)).getValue(), 0);
        // 125/82 is in the third of the seven bands
        assertEquals(2.5f / 7, ((BarRulerView) detail.findViewById(R.id.bar_ruler_view)).getPercent(), 0.001);
        assertEquals("Normal blood pressure", ((TextView) detail.findViewById(R.id.reminder_text)).getText().toString());

        TextView web = (TextView) detail.findViewById(R.id.web);
        Spanned link = (Spanned) web.getText();
        // The tips text holds a ClickableSpan, and calling its onClick stands in for a tap on the
        // link.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(web);
        Intent tips = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("http://cn-server.example:8080/NewGTSmartDevice/report/bp", tips.getStringExtra("url"));
    }

    /**
     * Reads a TextView from a laid-out row; HeartRateTest uses it too.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
