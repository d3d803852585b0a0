/*
 * Checks the HRV path end to end: a binary ECG file is posted to the backend as multipart form
 * data, and an HRV record pointing at the returned file id is uploaded. The screens are then
 * walked from the health summary to the HRV history list and on to the single result. The result
 * screen must fetch the file, draw part of it as samples and keep a byte-identical copy on disk.
 */
package com.oblavex.ehealth.blood;

import static com.oblavex.ehealth.TestEnv.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.oblavex.blood.HrvActivity;
import com.oblavex.blood.HrvHistoryActivity;
import com.oblavex.blood.R;
import com.oblavex.blood.view.HeartBeatView;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.health.HistoryActivity;
import com.oblavex.mvp.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** An ECG file uploaded by the watch comes back to the HRV result's screen and is drawn. */
@RunWith(RobolectricTestRunner.class)
public class HrvTest extends BloodTestBase {

    @Test
    public void ecgFileRoundTrip() throws Exception {
        // 52 × 5 × 4 = 1040 bytes. Every fourth byte holds its index divided by four, wrapping as
        // a byte, and the rest are zero, so the final byte-for-byte comparison can tell this file
        // from an empty or shifted copy.
        byte[] ecg = new byte[52 * 5 * 4];
        for (int i = 0; i < ecg.length; i++) {
            ecg[i] = (byte) (i % 4 == 3 ? i / 4 : 0);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The part headers are encoded as ISO-8859-1 so each character is one byte. The part then
        // closes with CRLF and the closing "--b1--" boundary, matching the boundary named in the
        // content type.
        body.write("--b1\r\nContent-Disposition: form-data; name=\"file\"; filename=\"ecg.bin\"\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        body.write(ecg);
        body.write("\r\n--b1--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        String fileId = TestEnv.post(IMEI, "fileUpload.do", "multipart/form-data; boundary=b1", body.toByteArray()).get("fileId").getAsString();
        // The record's fileID ties it to the uploaded file. biologicalAge and pressureIndex
        // reappear below as the "35" in the list and the "55" on the result screen, and HRV 2 is
        // expected to show as the good status.
        upload("{command:'10301',ekgList:[{time:'2024-06-02 10:00:00',biologicalAge:'35',fatigueIndex:40,pressureIndex:55,"
                + "HRV:2,fileID:'" + fileId + "',resume:'Relaxed'}]}");

        // Clicking the parent of hrv_layout on the summary screen is what opens the HRV history.
        HistoryActivity summary = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ((android.view.View) summary.findViewById(com.oblavex.ehealth.R.id.hrv_layout).getParent()).performClick();
        Intent open = shadowOf(summary).getNextStartedActivity();
        assertEquals(HrvHistoryActivity.class.getName(), open.getComponent().getClassName());
        HrvHistoryActivity history = Robolectric.buildActivity(HrvHistoryActivity.class, open).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.hrv_history);
        // The history loads its rows asynchronously, so the test waits for the single record and
        // then lays out the list so its row views exist to be read.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("35", BloodPressureTest.text(list, 0, R.id.hrv_age));
        assertEquals(history.getString(R.string.hrv_status_good), BloodPressureTest.text(list, 0, R.id.hrv_state_value));

        list.getChildAt(0).findViewById(R.id.hrv_content).performClick();
        HrvActivity result = Robolectric.buildActivity(HrvActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("55", ((TextView) result.findViewById(R.id.hrv_f_value)).getText().toString());
        // Moving the main looper's clock on by 200 ms lets delayed work posted when the screen
        // opens run before the sample count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Worked numbers: 1040 / 5 = 208 bytes, which is four 52-byte chunks, and 4 × 3 = 12
        // samples.
        HeartBeatView strip = (HeartBeatView) result.findViewById(R.id.heartView);
        // a fifth of the file, 52 bytes a chunk, three samples a chunk
        TestEnv.await(() -> strip.getSampleCount() == 12);
        // The result screen saves the fetched file under HRV_FILE, named by its file id; matching
        // it against ecg shows nothing was lost or reordered on the way.
        File saved = new File(MyApplication.HRV_FILE, fileId + ".bin");
        assertTrue(java.util.Arrays.equals(ecg, Files.readAllBytes(saved.toPath())));
    }
}
