/*
 * Tests the wearer-profile screen end to end against the stub backend. The cases cover filling the
 * fields and saving, reading them back on a reopened screen, refusing an empty name, leaving
 * without a prompt when nothing changed, and read-only mode for a shared watch. They also follow
 * the avatar through the album or the camera, the cropper and the upload. Pictures is registered
 * under the "media" authority, so picture rows live in an in-memory SQLite table; photo() writes
 * real JPEG files and picture() adds rows naming them. Screens are chained by hand: a click
 * records an Intent, next() fetches it, open() launches its target, and receiveResult hands
 * results back.
 */
package com.oblavex.ehealth.settings;

import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static com.oblavex.ehealth.TestEnv.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.home.setting.SettingInfoActivity;
import com.oblavex.ehealth.ui.view.corpimage.CropImage;
import com.oblavex.media.select.ImageSelectActivity;
import com.oblavex.media.select.bean.DeviceMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.BackendServer;

/** The wearer's profile and avatar, through SettingInfoActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SettingsTestBase {

    /** The phone's picture store: what MediaStore holds on a device (rows naming files). */
    public static class Pictures extends ContentProvider {
        /**
         * Created in onCreate and kept for as long as this provider instance lives.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) makes an in-memory database with no file behind it.
            db = SQLiteDatabase.create(null);
            // _data holds the file path; _size and date_added hold whatever the caller stores, not
            // values read from the file.
            db.execSQL("create table images(_id integer primary key, _display_name text, _data text, _size integer, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI ending in a numeric id, such as one returned by insert, selects that single
            // row: ".../images/media/5" becomes "_id=5". Any other URI, such as the collection
            // URI, uses the caller's selection.
            String id = uri.getLastPathSegment();
            return db.query("images", projection, id.matches("\\d+") ? "_id=" + id : selection, args, null, null, order);
        }

        /** scan_file (what the platform does with a file:// picture address): a row for the file, its content:// address back. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is ignored: every call inserts a row whose _data is arg and returns
            // that row's content URI under EXTRA_STREAM.
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, which is appended to the URI so that query() can
            // find the row by its last segment.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes nothing and reports zero rows changed; update below does the same.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo file of the given size in pixels. */
    private static File photo(String name, int w, int h) throws Exception {
        // Photos are written to the external storage directory under the given name.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap compressed to JPEG at quality 90 yields a decodable image
            // of w by h pixels.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Size and date_added are stored exactly as given, not taken from the file, so a test sets
     * them independently of the real file length.
     */
    private static void picture(File file, long size, long added) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.Media.DATA, file.getPath());
        v.put(MediaStore.Images.Media.SIZE, size);
        v.put(MediaStore.Images.Media.DATE_ADDED, added);
        // The insert reaches Pictures only if it has been registered with setupContentProvider,
        // which the tests do before calling this.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Seeds a full profile for IMEI: birthday "1960-1-1", sex 1 and head "0000".
     */
    private void profile(String name) {
        JsonObject p = new JsonObject();
        p.addProperty("imei", IMEI);
        p.addProperty("device_name", name);
        p.addProperty("device_birthday", "1960-1-1");
        p.addProperty("device_sex", 1);
        p.addProperty("device_head", "0000");
        server.insert("profiles", p);
    }

    /**
     * Works for any TextView subclass, so it reads EditTexts and the text buttons alike.
     */
    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newBindingFillsTheProfileReadBackAfterReopening() throws Exception {
        // These extras open the screen as it appears for a newly bound watch, in edit mode.
        Intent binding = new Intent().putExtra("isBinding", true).putExtra("IMEI", IMEI).putExtra("isEdit", true);
        SettingInfoActivity screen = open(SettingInfoActivity.class, binding);
        TestEnv.settle();
        ((EditText) screen.findViewById(R.id.edit_name)).setText("Grandma");
        ((EditText) screen.findViewById(R.id.edit_nickName)).setText("Nana");
        ((EditText) screen.findViewById(R.id.edit_height)).setText("158");
        ((EditText) screen.findViewById(R.id.edit_weight)).setText("52");
        // Opens the sex chooser, picks madam, then confirms.
        screen.findViewById(R.id.btn_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.sex_madam).performClick();
        sex.findViewById(R.id.btn_sure).performClick();
        screen.findViewById(R.id.btn_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May; the button then shows "1950-5-9",
        // with no zero padding.
        date.updateDate(1950, 4, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.settle();
        assertEquals("1950-5-9", field(screen, R.id.btn_birthday));
        screen.findViewById(R.id.btn_complete).performClick();
        // The success dialog must appear; confirming it lets the screen finish.
        awaitDialog(text(R.string.setting_success));
        confirm();
        assertTrue(screen.isFinishing());

        // A fresh screen with no extras must load what was just saved. The wait polls until the
        // name arrives, and only then are the other fields checked.
        SettingInfoActivity again = open(SettingInfoActivity.class, null);
        TestEnv.await(() -> "Grandma".equals(field(again, R.id.edit_name)));
        assertEquals("Nana", field(again, R.id.edit_nickName));
        assertEquals(text(R.string.female), field(again, R.id.btn_sex));
        assertEquals("1950-5-9", field(again, R.id.btn_birthday));
        assertEquals("158", field(again, R.id.edit_height));
        assertEquals("52", field(again, R.id.edit_weight));
    }

    @Test
    public void aNewWearerSavedWithoutABirthdayOpensAgain() throws Exception {
        SettingInfoActivity screen = open(SettingInfoActivity.class,
                new Intent().putExtra("isBinding", true).putExtra("IMEI", IMEI).putExtra("isEdit", true));
        TestEnv.settle();
        ((EditText) screen.findViewById(R.id.edit_name)).setText("Grandma");
        // Only a name is entered before saving.
        screen.findViewById(R.id.btn_complete).performClick();
        awaitDialog(text(R.string.setting_success));
        confirm();
        SettingInfoActivity again = open(SettingInfoActivity.class, null);
        TestEnv.await(() -> "Grandma".equals(field(again, R.id.edit_name)));
        // Even though no birthday was picked, the reopened screen shows "1960-1-1".
        assertEquals("1960-1-1", field(again, R.id.btn_birthday));
    }

    @Test
    public void anEmptyNameIsNotSaved() throws Exception {
        profile("Grandpa");
        SettingInfoActivity screen = open(SettingInfoActivity.class, null);
        TestEnv.await(() -> "Grandpa".equals(field(screen, R.id.edit_name)));
        ((EditText) screen.findViewById(R.id.edit_name)).setText("");
        screen.findViewById(R.id.btn_complete).performClick();
        // The not_set_name dialog must appear instead of a save.
        awaitDialog(text(R.string.not_set_name));
        TestEnv.settle();
        // The server must have recorded no "10123" request, and the stored name must stay
        // "Grandpa".
        assertFalse(server.received.contains("10123"));
        assertEquals("Grandpa", BackendServer.str(server.find("profiles", "imei", IMEI), "device_name"));
    }

    @Test
    public void unsetValuesLeftAsTheyAreLeaveWithoutTheSavePrompt() throws Exception {
        profile("Grandpa");
        JsonObject row = server.find("profiles", "imei", IMEI);
        // The four values are set to "-1" on the found row before the screen opens.
        for (String key : new String[]{"device_height", "device_weight", "bloodHeightBase", "bloodLowBase"}) {
            row.addProperty(key, "-1");
        }
        SettingInfoActivity screen = open(SettingInfoActivity.class, null);
        TestEnv.await(() -> "Grandpa".equals(field(screen, R.id.edit_name)));
        // The header's left button leaves the screen; no save prompt may appear, and no "10123"
        // request may be sent.
        screen.findViewById(R.id.left).performClick();
        TestEnv.settle();
        assertNull("save prompt shown", TestEnv.sweet());
        assertTrue(screen.isFinishing());
        assertFalse(server.received.contains("10123"));
    }

    @Test
    public void aSharedWearerIsReadOnly() throws Exception {
        // Marks the current watch set up by SettingsTestBase as shared.
        DeviceList.getUser().setIsShare("1");
        profile("Grandpa");
        SettingInfoActivity screen = open(SettingInfoActivity.class, null);
        TestEnv.await(() -> "Grandpa".equals(field(screen, R.id.edit_name)));
        // The name field is disabled, and tapping the sex row shows the no-permission dialog
        // instead of the chooser.
        assertFalse(screen.findViewById(R.id.edit_name).isEnabled());
        screen.findViewById(R.id.sex_view).performClick();
        awaitDialog(text(R.string._no_premission_only));
    }

    /**
     * Taps the avatar, taps the chosen entry in the latest popup, and checks that the popup has
     * closed; it returns the screen so calls can chain.
     */
    private static Activity popupChoice(SettingInfoActivity screen, int choice) {
        screen.findViewById(R.id.header_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
        assertFalse(popup.isShowing());
        return screen;
    }

    @Test
    public void avatarPickedFromTwoPicturesIsCroppedAndUploaded() throws Exception {
        // The provider must exist before picture() inserts any rows.
        Robolectric.setupContentProvider(Pictures.class, "media");
        picture(photo("beach.jpg", 800, 600), 300000, 100);
        picture(photo("cat.jpg", 600, 900), 250000, 200);
        // Three pictures with different sizes, pixel sizes and dates, yet the grid must list only
        // two of them.
        picture(photo("icon.jpg", 16, 16), 2000, 300);
        profile("Grandpa");
        SettingInfoActivity screen = open(SettingInfoActivity.class, null);
        TestEnv.await(() -> "Grandpa".equals(field(screen, R.id.edit_name)));
        popupChoice(screen, R.id.btn_album);
        Intent pick = next(screen, ImageSelectActivity.class);
        ImageSelectActivity album = open(ImageSelectActivity.class, pick);
        GridView grid = (GridView) album.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The click is made at position 1, and the result must name beach.jpg.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent chosen = shadowOf(album).getResultIntent();
        assertEquals("beach.jpg", ((DeviceMedia) chosen.getSerializableExtra("media")).getDisplay_name());

        // The album's result is handed to the settings screen, which must then start the cropper
        // on the chosen file.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        Intent crop = next(screen, CropImage.class);
        assertTrue(crop.getStringExtra("file_in").endsWith("beach.jpg"));
        CropImage cropper = open(CropImage.class, crop);
        // The cropper's right button must write a non-empty cropped file at the file_out path.
        cropper.findViewById(R.id.right).performClick();
        File cropped = new File(crop.getStringExtra("file_out"));
        assertTrue(cropped.length() > 0);
        // The cropper's own result code and intent are passed back to the settings screen before
        // saving.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        screen.findViewById(R.id.btn_complete).performClick();
        awaitDialog(text(R.string.setting_success));
        // After saving, device_head must be an http address; fetching it must return exactly the
        // cropped file's bytes, so the cropped image, not the original, was uploaded.
        String head = BackendServer.str(server.find("profiles", "imei", IMEI), "device_head");
        assertTrue(head, head.startsWith("http"));
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), ByteStreams.toByteArray(in));
        }
    }

    @Test
    public void cameraPhotoGoesToTheCropper() throws Exception {
        // With the camera permission granted up front, the camera intent is expected without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Pictures.class, "media");
        SettingInfoActivity screen = open(SettingInfoActivity.class, null);
        TestEnv.settle();
        popupChoice(screen, R.id.btn_photo_graph);
        // The capture intent's EXTRA_OUTPUT is a content URI for a row in Pictures.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Reads _data for that URI to learn which file path the camera is expected to fill.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File shot = new File(row.getString(0));
        // The parent directories of that path may not exist yet.
        shot.getParentFile().mkdirs();
        // Writes a 640 by 480 JPEG to that path in place of a real camera.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty, so the screen can only find the photo through the path it
        // asked for.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(shot.getPath(), next(screen, CropImage.class).getStringExtra("file_in"));
    }
}
