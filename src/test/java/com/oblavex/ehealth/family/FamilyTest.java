/*
 * Robolectric tests that drive the family tab, invite, join-request audit, role picker, member
 * editor and phonebook screens against a stub backend, then check the backend's tables and the
 * dialogs the screens raise. Each test gets a fresh backend seeded by setUp with one watch owned
 * by DAD and DAD as its admin member, and DAD is signed in with the watch as the current,
 * non-shared device. Tests add further rows with member() before opening a screen, because the
 * screens load from the backend when they start. The helpers open an activity, pop and check the
 * next started intent, and lay a list out to read its rows.
 */
package com.oblavex.ehealth.family;

import static com.oblavex.ehealth.TestEnv.sweet;
import static com.oblavex.ehealth.TestEnv.awaitDialog;
import static com.oblavex.ehealth.TestEnv.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.ehealth.R;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactEditActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.ContactsListActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.InviteActivity;
import com.oblavex.ehealth.ui.activity.home.contacts.SelectRoleActivity;
import com.oblavex.ehealth.ui.activity.home.setting.AuditActivity;
import com.oblavex.ehealth.ui.view.corpimage.CropImage;
import com.oblavex.media.select.ImageSelectActivity;
import com.oblavex.media.select.bean.DeviceMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.BackendServer;
import stubserver.FamilyCommands;

/** Family members, invitations, join requests and the watch's phonebook, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * The watch every seeded row points at, the owner's phone, and a second phone that tests add
     * as a member, invitee or shared user.
     */
    private static final String IMEI = "861234567890123", DAD = "13800000001", MOM = "13800000002";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new backend per test, so rows written by one test never reach the next.
        server = TestEnv.startBackend();
        JsonObject device = new JsonObject();
        device.addProperty("id", "7");
        device.addProperty("imei", IMEI);
        device.addProperty("user_phone", DAD);
        device.addProperty("device_name", "Watch");
        // The device row names DAD as its user_phone; adminIsTransferred checks that this field
        // moves to MOM.
        server.insert("devices", device);
        // Role "1" with is_admin "1" makes the signed-in user the admin, which the invite, edit,
        // remove and transfer flows rely on.
        member(DAD, "Dad", "1", "1");
        // isShare "0" signs DAD in as the owner; sharedMemberEditsOnlyHimself signs in again with
        // "1" to get the restricted view.
        signIn(DAD, "0");
    }

    @After
    public void tearDown() {
        // Stops the per-test backend so the next setUp can start its own.
        server.stop();
    }

    /**
     * Writes a family row linking a phone to the watch; role and is_admin are strings, as the
     * backend stores them, and the row must exist before the screen that lists it is opened.
     */
    private void member(String phone, String name, String role, String admin) {
        JsonObject m = new JsonObject();
        m.addProperty("imei", IMEI);
        m.addProperty("user_phone", phone);
        m.addProperty("nickname", name);
        m.addProperty("role", role);
        m.addProperty("is_admin", admin);
        server.insert("family", m);
    }

    /** Signed in, with the watch as the current device, as the home screen leaves it. */
    private void signIn(String phone, String isShare) {
        // Signs in against the stub backend with the fixed password "secret".
        TestEnv.signIn(server, phone, "secret");
        BindDeviceBean bean = new BindDeviceBean();
        bean.setId("1");
        bean.setImei(IMEI);
        bean.setIsShare(isShare);
        // Makes this watch the current device, so screens opened afterwards act on IMEI with the
        // given share flag.
        DeviceList.setUser(bean);
    }

    /**
     * Resolves a string resource, so assertions compare against the app's own texts and stay
     * correct if those texts change.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The R.id.fragment container holds one page per tab; the tests use child 0 for family members
     * and child 1 for the phonebook, and each page has its own listview.
     */
    private static ListView list(Activity a, int tab) {
        return (ListView) ((ViewGroup) a.findViewById(R.id.fragment)).getChildAt(tab).findViewById(R.id.listview);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
     * unwrapping gives counts without those extra rows and lets getItem return the beans.
     */
    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows on screen: "letter|name" for the rows that show an index letter, else the name. */
    private static List<String> names(ListView lv) {
        // Robolectric creates no row views until the list is measured and laid out; at 1080 by
        // 1920 every row in these small lists fits, so getChildCount reflects the data.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        // Bounded by the adapter count so views beyond the data rows are not read as rows, and by
        // the child count so only rows that were laid out are read.
        for (int i = 0; i < Math.min(lv.getChildCount(), rows(lv).getCount()); i++) {
            TextView letter = (TextView) lv.getChildAt(i).findViewById(R.id.position);
            String name = ((TextView) lv.getChildAt(i).findViewById(R.id.name)).getText().toString();
            // Only the first row of each initial shows its letter, so "D|Dad" followed by "Dora"
            // means both sort under D.
            names.add(letter != null && letter.getVisibility() == View.VISIBLE ? letter.getText() + "|" + name : name);
        }
        return names;
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Pops the intent a started, fails the test if it targets another class, and returns it so the
     * test can open that screen itself with open().
     */
    private Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The family tab, and the editor opened by tapping the member with that name. */
    private ContactEditActivity editMember(String name) throws Exception {
        // Opened with no intent, the family tab loads the current device's members from the
        // backend.
        ContactsListActivity contacts = open(ContactsListActivity.class, null);
        ListView lv = list(contacts, 0);
        // The list fills asynchronously, so wait until the name shows before looking it up in the
        // adapter.
        TestEnv.await(() -> names(lv).toString().contains(name));
        int i = 0;
        // Scans the unwrapped adapter for the bean with that name; its index is also the click
        // position, since no header comes before the data rows.
        while (!name.equals(((com.oblavex.ehealth.network.entity.FamilyBean) rows(lv).getItem(i)).getFamily_name())) {
            i++;
        }
        // The click is driven through the list with no row view, and the tab starts the editor for
        // the tapped member.
        lv.performItemClick(null, i, i);
        return open(ContactEditActivity.class, next(contacts, ContactEditActivity.class));
    }

    /** A role tile's word. */
    private static TextView label(Activity a, int tile) {
        // A tile's label is its second child; the invite test compares the labels' colours to see
        // which tile is picked.
        return (TextView) ((ViewGroup) a.findViewById(tile)).getChildAt(1);
    }

    @Test
    public void adminInvitesAMember() throws Exception {
        ContactsListActivity contacts = open(ContactsListActivity.class, null);
        // Only the seeded admin is listed at first, under the letter D.
        TestEnv.await(() -> names(list(contacts, 0)).equals(Arrays.asList("D|Dad")));
        contacts.findViewById(R.id.btn_add).performClick();
        InviteActivity invite = open(InviteActivity.class, next(contacts, InviteActivity.class));
        // Tapping one tile and then another leaves only the last one selected.
        invite.findViewById(R.id.l_grandfather_2).performClick();
        invite.findViewById(R.id.l_mather).performClick();
        assertTrue(invite.findViewById(R.id.l_mather).isSelected());
        assertFalse(invite.findViewById(R.id.l_father).isSelected());
        // the picked tile shows it
        assertNotEquals(label(invite, R.id.l_father).getCurrentTextColor(), label(invite, R.id.l_mather).getCurrentTextColor());
        EditText nick = (EditText) invite.findViewById(R.id.nick);
        nick.setText("Mommy dear");
        // The nickname field cuts what is typed: "Mommy dear" keeps only "Mommy".
        assertEquals("Mommy", nick.getText().toString());
        nick.setText("Mom");
        ((EditText) invite.findViewById(R.id.telphone)).setText(MOM);
        // R.id.right submits the invite to the backend.
        invite.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.contacts_sharesuccess));
        JsonObject m = server.find("family", "imei", IMEI, "user_phone", MOM);
        assertEquals("Mom", BackendServer.str(m, "nickname"));
        // The mother tile is stored as role "2".
        assertEquals("2", BackendServer.str(m, "role"));
        // Dismissing the success dialog closes the invite screen.
        confirm();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void inviteWithATakenRoleIsRefused() throws Exception {
        // Opened straight from an intent with an empty member list and no tile tapped, so the
        // invite goes out with the screen's starting role.
        Intent intent = new Intent().putExtra("familyList", "[]");
        InviteActivity invite = open(InviteActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), InviteActivity.class));
        ((EditText) invite.findViewById(R.id.nick)).setText("Pop");
        ((EditText) invite.findViewById(R.id.telphone)).setText(MOM);
        invite.findViewById(R.id.right).performClick();
        // That role is already held in the seeded rows, so the refusal dialog shows and no family
        // row for MOM is written.
        awaitDialog(text(R.string.message_role_repeat));
        assertNull(server.find("family", "user_phone", MOM));
    }

    @Test
    public void phoneIsPickedFromThePhonesContacts() throws Exception {
        // Registers PhoneContacts under the contacts authority and grants READ_CONTACTS, so the
        // screen can read the picked contact's number.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class).putExtra("familyList", "[]");
        InviteActivity invite = open(InviteActivity.class, intent);
        invite.findViewById(R.id.pick_tel).performClick();
        Intent pick = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back contact 8 as the picker's result; the provider answers with "139 0000 0008"
        // and the field gets the digits without spaces.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        assertEquals("13900000008", ((EditText) invite.findViewById(R.id.telphone)).getText().toString());
    }

    /** The phone's contacts: two people with one number each. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String s) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "contact_id", "data1"});
            for (String id : new String[]{"7", "8"}) {
                if (selection == null ? !uri.getPath().startsWith("/contacts/") || uri.getLastPathSegment().equals(id)
                        : selection.endsWith(" " + id)) {
                    // The number is stored with spaces in "data1", the column contacts use for a
                    // phone number, so the test also covers how the screen normalises it.
                    c.addRow(new Object[]{id, id, "139 0000 000" + id});
                }
            }
            return c;
        }

        /**
         * The remaining provider operations do nothing; only query is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void joinRequestsAreAgreedOrRefused() throws Exception {
        FamilyCommands.apply(server, IMEI, "13800000003", "Bob", "3");
        FamilyCommands.apply(server, IMEI, "13800000004", "Cat", "4");
        AuditActivity audit = open(AuditActivity.class, null);
        ListView lv = (ListView) audit.findViewById(R.id.listview);
        TestEnv.await(() -> rows(lv).getCount() == 2);
        // The audit list's order is not fixed, so Bob's row is found by name.
        int bob = "Bob".equals(names(lv).get(0)) ? 0 : 1;
        lv.getChildAt(bob).findViewById(R.id.agree).performClick();
        // Agreeing first asks for confirmation with the applicant's phone set between two resource
        // strings.
        assertEquals(text(R.string.audio_txt_agree) + "13800000003" + text(R.string.audio_txt1_agree), sweet().getContentText());
        confirm();
        // After the confirmation a second dialog reports the result and must be dismissed too.
        awaitDialog(text(R.string.audio_ok));
        confirm();
        // The agreed request leaves the list, so Cat is the only row left.
        TestEnv.await(() -> names(lv).equals(Arrays.asList("Cat")));
        lv.getChildAt(0).findViewById(R.id.refuse).performClick();
        confirm();
        TestEnv.await(() -> rows(lv).getCount() == 0);
        // The refused request stays in the backend with state "2" rather than being deleted.
        assertEquals("2", BackendServer.str(server.find("applies", "user_phone", "13800000004"), "state"));

        ContactsListActivity contacts = open(ContactsListActivity.class, null);
        // Bob now appears on the family tab, sorted before Dad, each with his own letter.
        TestEnv.await(() -> names(list(contacts, 0)).equals(Arrays.asList("B|Bob", "D|Dad")));
    }

    @Test
    public void familyIsSortedByInitialWithTheAdminBadge() throws Exception {
        member(MOM, "妈妈", "2", "0");
        member("13800000005", "Dora", "0", "0");
        member("13800000006", "1st", "0", "0");
        ContactsListActivity contacts = open(ContactsListActivity.class, null);
        ListView lv = list(contacts, 0);
        TestEnv.await(() -> names(lv).equals(Arrays.asList("#|1st", "D|Dad", "Dora", "M|妈妈")));
        // Row 1 is Dad, the admin; row 2 is Dora, who is not.
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.admin).getVisibility());
        assertEquals(View.GONE, lv.getChildAt(2).findViewById(R.id.admin).getVisibility());
    }

    @Test
    public void sharedMemberEditsOnlyHimself() throws Exception {
        member(MOM, "Mom", "2", "0");
        signIn(MOM, "1");
        ContactsListActivity contacts = open(ContactsListActivity.class, null);
        ListView lv = list(contacts, 0);
        TestEnv.await(() -> rows(lv).getCount() == 2);
        assertEquals(View.GONE, contacts.findViewById(R.id.btn_add).getVisibility());
        // The two rows' order is read from the screen instead of being assumed.
        int dad = names(lv).get(0).endsWith("Dad") ? 0 : 1;
        lv.performItemClick(null, dad, dad);
        awaitDialog(text(R.string.contacts_noadminnodo));
        // 1 - dad picks the other row, which is MOM's own.
        lv.performItemClick(null, 1 - dad, 1 - dad);
        ContactEditActivity edit = open(ContactEditActivity.class, next(contacts, ContactEditActivity.class));
        assertEquals(text(R.string.contacts_mymsg), ((TextView) edit.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.trans).getVisibility());
    }

    @Test
    public void memberNicknameAndRoleAreEdited() throws Exception {
        member(MOM, "Mom", "2", "0");
        ContactEditActivity edit = editMember("Mom");
        ((EditText) edit.findViewById(R.id.name)).setText("Mama");
        edit.findViewById(R.id.spinner).performClick();
        // Position 4 in the popup is "Grandpa (maternal)", which is saved as role "5".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().performItemClick(null, 4, 4);
        assertEquals("Grandpa (maternal)", ((TextView) edit.findViewById(R.id.spinner)).getText().toString());
        edit.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.dosuccess));
        JsonObject m = server.find("family", "user_phone", MOM);
        assertEquals("Mama", BackendServer.str(m, "nickname"));
        assertEquals("5", BackendServer.str(m, "role"));
    }

    @Test
    public void duplicateNicknameIsRefused() throws Exception {
        member(MOM, "Mom", "2", "0");
        ContactEditActivity edit = editMember("Mom");
        ((EditText) edit.findViewById(R.id.name)).setText("Dad");
        edit.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.contacts_alardysnick) + "Dad" + text(R.string.contacts_account));
        // No 10142 command reaches the backend and the row keeps its old nickname.
        assertFalse(server.received.contains("10142"));
        assertEquals("Mom", BackendServer.str(server.find("family", "user_phone", MOM), "nickname"));
    }

    @Test
    public void roleIsChosenOnTheRoleScreen() throws Exception {
        member(MOM, "Mom", "2", "0");
        ContactEditActivity edit = editMember("Mom");
        edit.findViewById(R.id.role_name).performClick();
        Intent pick = next(edit, SelectRoleActivity.class);
        SelectRoleActivity select = open(SelectRoleActivity.class, pick);
        ((RadioButton) select.findViewById(R.id.grandmather_2)).setChecked(true);
        select.findViewById(R.id.right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Feeds the role screen's result intent into the editor as the answer to the intent it
        // started.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(text(R.string.role_nainai), ((TextView) edit.findViewById(R.id.role_name)).getText().toString());
        edit.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.dosuccess));
        // The role shown as role_nainai is stored as "4".
        assertEquals("4", BackendServer.str(server.find("family", "user_phone", MOM), "role"));
    }

    @Test
    public void adminRemovesAMember() throws Exception {
        member(MOM, "Mom", "2", "0");
        ContactEditActivity edit = editMember("Mom");
        edit.findViewById(R.id.delete).performClick();
        confirm();
        awaitDialog(text(R.string.contacts_delsuccess));
        assertNull(server.find("family", "user_phone", MOM));
    }

    @Test
    public void adminIsTransferred() throws Exception {
        member(MOM, "Mom", "2", "0");
        ContactEditActivity edit = editMember("Mom");
        edit.findViewById(R.id.trans).performClick();
        confirm();
        awaitDialog(text(R.string.transuccess));
        assertEquals(MOM, BackendServer.str(server.find("devices", "imei", IMEI), "user_phone"));
        assertEquals("0", BackendServer.str(server.find("family", "user_phone", DAD), "is_admin"));
        // The share flag changes only after the success dialog is confirmed, so it is checked
        // after confirm().
        confirm();
        assertEquals("1", DeviceList.getUser().getIsShare());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void phonebookContactIsAddedEditedAndDeleted() throws Exception {
        // Kept as a controller so the list screen can later be paused and resumed.
        ActivityController<ContactsListActivity> ctl = Robolectric.buildActivity(ContactsListActivity.class).setup();
        ContactsListActivity contacts = ctl.get();
        // head_right switches to the phonebook tab; settle lets the switch finish before the
        // header colours are compared.
        contacts.findViewById(R.id.head_right).performClick();
        TestEnv.settle();
        assertNotEquals(((TextView) contacts.findViewById(R.id.head_left)).getCurrentTextColor(),
                ((TextView) contacts.findViewById(R.id.head_right)).getCurrentTextColor());
        ListView lv = list(contacts, 1);
        ((View) lv.getParent()).findViewById(R.id.btn_add).performClick();
        ContactEditActivity add = open(ContactEditActivity.class, next(contacts, ContactEditActivity.class));
        ((EditText) add.findViewById(R.id.name)).setText("Nana");
        ((EditText) add.findViewById(R.id.telphone)).setText("139-0000 0005");
        add.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.contacts_addsuccess));
        assertEquals("13900000005", BackendServer.str(server.find("contacts", "imei", IMEI, "name", "Nana"), "number"));

        // Pausing and resuming makes the list load again, so the added entry appears.
        ctl.pause().resume();
        TestEnv.await(() -> names(lv).equals(Arrays.asList("N|Nana")));
        lv.performItemClick(null, 0, 0);
        Intent editIntent = next(contacts, ContactEditActivity.class);
        // The editor opened from the list is filled with the stored number.
        ContactEditActivity edit = open(ContactEditActivity.class, editIntent);
        assertEquals("13900000005", ((EditText) edit.findViewById(R.id.telphone)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("Gran");
        edit.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.contacts_updatesuccess));
        assertEquals("Gran", BackendServer.str(server.find("contacts", "imei", IMEI), "name"));

        // A second editor opened from the same intent deletes the renamed entry, leaving the
        // contacts table empty.
        ContactEditActivity del = open(ContactEditActivity.class, editIntent);
        del.findViewById(R.id.delete).performClick();
        confirm();
        awaitDialog(text(R.string.contacts_delsuccess));
        assertEquals(0, server.table("contacts").size());
    }

    @Test
    public void openedFromANotificationSwitchesToThatDevice() throws Exception {
        DeviceList.setUser(null);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ContactsListActivity.class)
                .putExtra("imei", IMEI).putExtra("device_type", "1").putExtra("bg", "1");
        ContactsListActivity contacts = open(ContactsListActivity.class, push);
        TestEnv.await(() -> IMEI.equals(DeviceList.getUser().getImei()));
        // The device becomes current with isShare "0", matching DAD's ownership of the seeded
        // watch.
        assertEquals("0", DeviceList.getUser().getIsShare());
        TestEnv.await(() -> names(list(contacts, 0)).equals(Arrays.asList("D|Dad")));
    }

    @Test
    public void memberAvatarIsUploaded() throws Exception {
        member(MOM, "Mom", "2", "0");
        ContactEditActivity edit = editMember("Mom");
        edit.findViewById(R.id.img).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent album = next(edit, ImageSelectActivity.class);
        byte[] photo = {1, 2, 3, 4, 5};
        File picked = File.createTempFile("photo", ".jpg");
        Files.write(picked.toPath(), photo);
        DeviceMedia media = new DeviceMedia();
        media.setData(picked.getPath());
        // The album returns a DeviceMedia pointing at a temp file holding five known bytes.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("media", media));
        Intent crop = next(edit, CropImage.class);
        assertEquals(picked.getPath(), crop.getStringExtra("file_in"));
        // The cropper does not run here, so the test writes the bytes to the path the editor
        // expects the crop in.
        Files.write(new File(crop.getStringExtra("file_out")).toPath(), photo);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("file_out", crop.getStringExtra("file_out")));
        edit.findViewById(R.id.right).performClick();
        awaitDialog(text(R.string.dosuccess));
        String head = BackendServer.str(server.find("family", "user_phone", MOM), "head");
        // The stored image's id is the last path segment of the head URL; its data is Base64 and
        // must decode to the same five bytes.
        JsonObject stored = server.find("heads", "id", head.substring(head.lastIndexOf('/') + 1));
        assertTrue(Arrays.equals(photo, Base64.getDecoder().decode(BackendServer.str(stored, "data"))));
    }
}
