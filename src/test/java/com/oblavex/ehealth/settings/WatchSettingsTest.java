/*
 * Drives the step-goal, quiet-period, care-reminder and report-photo screens against the stub
 * backend. Each flow starts from a click; next() picks up the started intent and open() launches
 * it. Checks then cover the screen's rows or fields, the backend tables (goals, quiet, reminds),
 * and for the goal also the local ACache. Editor results are handed back by hand, either with
 * receiveResult or by pausing and resuming the list, because Robolectric does not pass results
 * between separately built activities. TestEnv.await polls for values that arrive after backend
 * replies, and confirm() accepts or dismisses the current dialog.
 */
package com.oblavex.ehealth.settings;

import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static com.oblavex.ehealth.TestEnv.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.home.MySettingActivity;
import com.oblavex.ehealth.ui.activity.home.setting.CareRemidEditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.CareRemidListActivity;
import com.oblavex.ehealth.ui.adapter.CareRemindAdapt;
import com.oblavex.ehealth.ui.activity.home.setting.QueitTimeEditActivity;
import com.oblavex.ehealth.ui.activity.home.setting.QueitTimeListActivity;
import com.oblavex.ehealth.ui.activity.home.setting.ReportAddActivity;
import com.oblavex.ehealth.ui.activity.home.setting.SettingGoalActivity;
import com.oblavex.ehealth.ui.view.WheelView;
import com.oblavex.mvp.CacheConstants;
import com.oblavex.mvp.util.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

/** Step goal, quiet periods, care reminders and the report photo, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest extends SettingsTestBase {

    /** The settings menu (MySettingActivity) entry opens the screen. */
    private static Intent fromMenu(int entry, Class<?> screen) {
        // Each call opens a fresh menu, clicks the entry and returns the recorded intent; the
        // caller opens the screen from it.
        MySettingActivity menu = open(MySettingActivity.class, null);
        menu.findViewById(entry).performClick();
        return next(menu, screen);
    }

    @Test
    public void goalIsReadFromTheServerAndSaved() throws Exception {
        // The goal row is seeded before the screen opens, so its first load shows 8000.
        JsonObject goal = new JsonObject();
        goal.addProperty("imei", IMEI);
        goal.addProperty("targetStep", 8000);
        goal.addProperty("calories", 320);
        server.insert("goals", goal);
        SettingGoalActivity screen = open(SettingGoalActivity.class, fromMenu(R.id.setting_goal, SettingGoalActivity.class));
        EditText step = (EditText) screen.findViewById(R.id.edit_step);
        // The step field fills only after the backend replies.
        TestEnv.await(() -> "8000".equals(step.getText().toString()));
        step.setText("12000");
        ((EditText) screen.findViewById(R.id.edit_cal)).setText("400");
        screen.findViewById(R.id.btn_complete).performClick();
        awaitDialog(text(R.string.setting_success));
        // The new values must reach both the server row and ACache, where they are stored as
        // strings.
        assertEquals(12000, server.find("goals", "imei", IMEI).get("targetStep").getAsInt());
        assertEquals(400, server.find("goals", "imei", IMEI).get("calories").getAsInt());
        assertEquals("12000", ACache.get(screen).getAsString(CacheConstants.TARGET_STEP));
        assertEquals("400", ACache.get(screen).getAsString(CacheConstants.TATGET_CAR));
        confirm();
        assertTrue(screen.isFinishing());
    }

    /** Add from the list screen: the editor saves and returns, the list reloads. */
    private void addQuietTime(QueitTimeListActivity list, int sh, int sm, int eh, int em) throws Exception {
        list.findViewById(R.id.add).performClick();
        Intent intent = next(list, QueitTimeEditActivity.class);
        QueitTimeEditActivity edit = open(QueitTimeEditActivity.class, intent);
        int[] ids = {R.id.starth, R.id.startm, R.id.endh, R.id.endm};
        int[] values = {sh, sm, eh, em};
        // The wheels are set in the order start hour, start minute, end hour, end minute. The
        // index equals the value: 12, 30, 14, 0 shows as "12:30-14:00".
        for (int i = 0; i < 4; i++) {
            ((WheelView) edit.findViewById(ids[i])).setSeletion(values[i]);
        }
        edit.findViewById(R.id.right).performClick();
        // Waits for the editor to finish, then passes its result code, with no data, to the list
        // so it reloads.
        TestEnv.await(edit::isFinishing);
        shadowOf(list).receiveResult(intent, shadowOf(edit).getResultCode(), null);
    }

    @Test
    public void twoQuietPeriodsAddedOneDeleted() throws Exception {
        QueitTimeListActivity list = open(QueitTimeListActivity.class, fromMenu(R.id.setting_queittime, QueitTimeListActivity.class));
        ListView lv = (ListView) list.findViewById(R.id.listview);
        TestEnv.settle();
        // The first period, 22:00 to 07:00, runs past midnight.
        addQuietTime(list, 22, 0, 7, 0);
        TestEnv.await(() -> rows(lv).size() == 1);
        addQuietTime(list, 12, 30, 14, 0);
        TestEnv.await(() -> rows(lv).size() == 2);
        // Row 1 is the second period; its label must begin with the week and Monday strings,
        // although no day was picked in the editor.
        assertTrue(rows(lv).get(1).startsWith("12:30-14:00|" + text(R.string.week) + text(R.string.mon)));
        // A long press on row 0 (the 22:00 period) asks for confirmation; the first confirm
        // accepts the delete and the second dismisses the success dialog.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        confirm();
        awaitDialog(text(R.string.contacts_delsuccess));
        confirm();
        TestEnv.await(() -> rows(lv).size() == 1);
        assertTrue(rows(lv).get(0).startsWith("12:30-14:00"));
        // Only the 12:30 period may remain, both on screen and in the server's quiet table.
        assertEquals(1, server.findAll("quiet", "imei", IMEI).size());
    }

    /** In the editor: the time on the wheels, Monday (when asked) and the label, then save. */
    private void saveReminder(CareRemidEditActivity edit, int h, int m, boolean monday, String label) throws Exception {
        ((WheelView) edit.findViewById(R.id.starth)).setSeletion(h);
        ((WheelView) edit.findViewById(R.id.startm)).setSeletion(m);
        // When asked, the repeat dialog is opened and the checkbox "one" is ticked; the test below
        // then expects mon to be "1" on the server.
        if (monday) {
            edit.findViewById(R.id.repeat).performClick();
            Dialog week = ShadowDialog.getLatestDialog();
            ((CheckBox) week.findViewById(R.id.one)).setChecked(true);
            week.findViewById(R.id.week_confirm).performClick();
        }
        // The label is typed into the input dialog and confirmed before the editor saves with its
        // right button.
        edit.findViewById(R.id.label).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText(label);
        input.findViewById(R.id.input_confirm).performClick();
        edit.findViewById(R.id.right).performClick();
        // A save counts only once the success dialog appears and the editor is finishing after it
        // is confirmed.
        awaitDialog(text(R.string.dosuccess));
        confirm();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void reminderAddedThenEdited() throws Exception {
        // The controller is kept so the list can be paused and resumed; this test relies on the
        // resume to reload the list, rather than feeding it a result.
        ActivityController<CareRemidListActivity> c = Robolectric.buildActivity(CareRemidListActivity.class).setup();
        CareRemidListActivity list = c.get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        TestEnv.settle();
        list.findViewById(R.id.add).performClick();
        saveReminder(open(CareRemidEditActivity.class, next(list, CareRemidEditActivity.class)), 8, 30, true, "Tea time");
        c.pause().resume();
        // The time is shown as "08.30", zero-padded and with a dot.
        TestEnv.await(() -> rows(lv).equals(Arrays.asList("08.30|Tea time")));
        // Tapping row 0 opens the editor for that reminder, with the wheels preset to 08 and 30.
        lv.getOnItemClickListener().onItemClick(lv, null, 0, 0);
        CareRemidEditActivity edit = open(CareRemidEditActivity.class, next(list, CareRemidEditActivity.class));
        assertEquals("08", ((WheelView) edit.findViewById(R.id.starth)).getSeletedItem());
        assertEquals("30", ((WheelView) edit.findViewById(R.id.startm)).getSeletedItem());
        // The edit skips the repeat dialog, yet the server row must still have mon "1" and tues
        // "0".
        saveReminder(edit, 9, 45, false, "Medicine");
        c.pause().resume();
        TestEnv.await(() -> rows(lv).equals(Arrays.asList("09.45|Medicine")));
        JsonObject row = server.find("reminds", "imei", IMEI);
        assertEquals("1", row.get("mon").getAsString());
        assertEquals("0", row.get("tues").getAsString());
        // The reminds table must still hold one row, so the edit replaced the reminder instead of
        // adding a second.
        assertEquals(1, server.table("reminds").size());
    }

    @Test
    public void reminderDeletedByLongPress() throws Exception {
        // Two reminders at the same time; remContext repeats the id, so each row's label names its
        // reminder.
        for (String id : new String[]{"r1", "r2"}) {
            JsonObject r = new JsonObject();
            r.addProperty("remindId", id);
            r.addProperty("imei", IMEI);
            r.addProperty("time", "08.00");
            r.addProperty("remContext", id);
            server.insert("reminds", r);
        }
        ListView lv = (ListView) open(CareRemidListActivity.class, null).findViewById(R.id.listview);
        TestEnv.await(() -> rows(lv).size() == 2);
        // A long press on row 0 deletes r1 after the two confirms, leaving only r2 in the list and
        // on the server.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        confirm();
        awaitDialog(text(R.string.contacts_delsuccess));
        confirm();
        TestEnv.await(() -> rows(lv).equals(Arrays.asList("08.00|r2")));
        assertEquals(1, server.table("reminds").size());
        assertEquals("r2", server.find("reminds", "imei", IMEI).get("remindId").getAsString());

        // in select mode a row's toggle marks its reminder for removal
        CareRemindAdapt adapt = (CareRemindAdapt) lv.getAdapter();
        adapt.setSelect(true);
        // The list is laid out again after the mode switch, so getChildAt(0) finds a row view
        // built in select mode.
        TestEnv.layout(lv);
        lv.getChildAt(0).findViewById(R.id.select).performClick();
        assertEquals("r2", adapt.getRemoveBean().get(0).getRemindId());
    }

    @Test
    public void reportPhotoIsSavedAndShown() throws Exception {
        // External storage is reported as mounted before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportAddActivity screen = open(ReportAddActivity.class, null);
        screen.findViewById(R.id.btn).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The camera result carries a 64 by 48 bitmap under the "data" extra.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Exactly one non-empty .jpg must appear in the MyImage folder, and the screen's image
        // view must show a drawable.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MyImage").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView)).getDrawable());
    }
}
