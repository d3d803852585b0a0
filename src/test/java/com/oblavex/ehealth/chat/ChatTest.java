/*
 * Exercises the chat screen against a backend and a chat server started for each test, with the
 * phone user signed in and a device bound to that user. setUp resets the chat database singletons
 * and seeds the device and its profile. open() reaches the chat screen through the notification
 * receiver and waits until the server has seen the user's login, and watchLogin() adds a second
 * socket client logged in as the device. The helpers pump, frames and rows poll the main looper,
 * the server's received frames and the message table. Each test drives typing or recording and
 * then waits on what the server and database record, including resends, failures marked "-1" and
 * server restarts.
 */
package com.oblavex.ehealth.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblavex.chatlibrary.R;
import com.oblavex.chatlibrary.chat.ChatInfoListAdapterForChat;
import com.oblavex.chatlibrary.chat.MathProtocolCodecFactoryForChat;
import com.oblavex.chatlibrary.chat.MyApplication;
import com.oblavex.chatlibrary.chat.activity.SingleChatActivityForChat;
import com.oblavex.chatlibrary.chat.bean.BaseData;
import com.oblavex.chatlibrary.chat.bean.CharBean;
import com.oblavex.chatlibrary.chat.bean.VoiceBean;
import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.UserModelImpl;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.db.DataBaseManagerImplForChat;
import com.oblavex.chatlibrary.chat.db.DataHelper;
import com.oblavex.chatlibrary.chat.db.UpdateDBForChat;
import com.oblavex.chatlibrary.chat.device.BindDeviceBean;
import com.oblavex.chatlibrary.chat.device.DeviceList;
import com.oblavex.chatlibrary.chat.newchatClient.NewClientNetManagerForChat;
import com.oblavex.ehealth.TestEnv;
import com.oblavex.ehealth.app.receiver.JPushMessageReceiver;
import com.oblavex.ehealth.ui.activity.home.MySettingActivity;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import stubserver.BackendServer;
import stubserver.ChatServer;

/** Voice and text chat with the watch, against the backend and chat server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Fixed phone number and device IMEI. The IMEI is also the chat window key that message rows
     * are stored and queried under.
     */
    private static final String PHONE = "13800000010", IMEI = "865000000000010";
    private BackendServer server;
    private ChatServer chat;
    /**
     * The signed-in user's id from the backend. The app logs into the chat server with it, and the
     * watch sees it as msgId on incoming text.
     */
    private String userId;
    /**
     * Kept so tearDown can take the chat activity through pause, stop and destroy; it stays null
     * when a test never opens the chat.
     */
    private ActivityController<SingleChatActivityForChat> controller;
    /**
     * The device's own socket client, created only by watchLogin.
     */
    private NioSocketConnector watch;

    @Before
    public void setUp() throws Exception {
        // Clearing these static fields forces the chat database helpers and their singletons to be
        // rebuilt for this test's application, instead of carrying state over from an earlier
        // test.
        for (String f : new String[]{"helper", "lineDao", "userDao"}) {
            ReflectionHelpers.setStaticField(DataBaseManagerImplForChat.class, f, null);
        }
        ReflectionHelpers.setStaticField(UpdateDBForChat.class, "mUpdateDBForChat", null);
        ReflectionHelpers.setStaticField(DataHelper.class, "instance", null);
        server = TestEnv.startBackend();
        // signIn returns the backend's JSON reply, whose user_id is the id the chat client logs in
        // with.
        userId = BackendServer.str(TestEnv.signIn(server, PHONE, "secret1"), "user_id");
        // The device row binds IMEI to PHONE, and the profile names the device "Grandpa". The chat
        // title, the member list and the nicknames of incoming messages are checked against that
        // name.
        JsonObject device = new JsonObject();
        device.addProperty("imei", IMEI);
        device.addProperty("user_phone", PHONE);
        server.insert("devices", device);
        JsonObject profile = new JsonObject();
        profile.addProperty("imei", IMEI);
        profile.addProperty("device_name", "Grandpa");
        server.insert("profiles", profile);
        chat = new ChatServer(server).start();
        // Granting audio recording and storage writes up front lets record() use the talk button
        // and the voice folder without a permission prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The activity is taken through its lifecycle in order before the servers go down, and the
        // watch socket is disposed so no client stays connected.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (watch != null) {
            watch.dispose();
        }
        chat.stop();
        server.stop();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (socket replies arrive on other threads). */
    private static void pump(Callable<Boolean> condition) throws Exception {
        // A 15 s wall-clock limit bounds the wait, independent of the simulated clock.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (System.nanoTime() < end) {
            // Each round moves the looper clock on 100 ms, so delayed posts such as resend timers
            // run, and then gives other threads 20 ms of real time. The test fails if the
            // condition has not held after 15 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 15 s");
    }

    /** The chat notification is opened: the receiver refreshes the members and opens the chat, which logs in. */
    private SingleChatActivityForChat open() throws Exception {
        Intent push = new Intent(JPushMessageReceiver.ACTION_MESSAGE_OPEN);
        // The extra's type 1 and imei select the chat notification for this device.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"imei\":\"" + IMEI + "\",\"b_g\":\"2\"}");
        new JPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        // A one-element array is used because the lambda can only write through an effectively
        // final holder. The wait drains started intents until the chat screen's appears, skipping
        // any others the receiver started.
        Intent[] started = new Intent[1];
        TestEnv.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(SingleChatActivityForChat.class.getName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        controller = Robolectric.buildActivity(SingleChatActivityForChat.class, started[0]).setup();
        // open() returns only once the chat server has seen the user's login frame, so later sends
        // do not race the connection.
        pump(() -> loggedIn(userId));
        return controller.get();
    }

    private boolean loggedIn(String user) {
        // A login is a cmd 0 frame carrying the user id; watchLogin sends one with only the user
        // id set. For example, after open() returns, frames(0) holds a frame whose userId equals
        // userId.
        return frames(0).stream().anyMatch(d -> user.equals(d.getUserId()));
    }

    private List<BaseData> frames(int cmd) {
        List<BaseData> found = new ArrayList<>();
        // chat.received is filled on the server's threads, so matching frames are copied under its
        // own lock and the caller works on that snapshot.
        synchronized (chat.received) {
            for (BaseData d : chat.received) {
                if (d.getCmd() == cmd) {
                    found.add(d);
                }
            }
        }
        return found;
    }

    private static List<ChatOffLineInfoForChat> rows() {
        // Message rows for this IMEI in savetime order, at most 100; the tests read index 0 as the
        // earliest saved row.
        List<?> rows = UpdateDBForChat.getInstance(RuntimeEnvironment.getApplication()).queryDataToBases(
                ChatOffLineInfoForChat.class, new String[]{IMEI}, new String[]{"chatwinphone"}, "savetime", true, 100);
        List<ChatOffLineInfoForChat> list = new ArrayList<>();
        for (Object o : rows) {
            list.add((ChatOffLineInfoForChat) o);
        }
        return list;
    }

    private void saveRow(int i) {
        // A stored text row with isRead "1", the value the tests treat as delivered, and savetime
        // 1000 + i. The four-digit times sort the same as text or as numbers, so message 0 comes
        // first.
        ChatOffLineInfoForChat row = new ChatOffLineInfoForChat();
        row.setChatWinPhone(IMEI);
        row.setMessageExInfo(userId);
        row.setChatContent("message " + i);
        row.setComefrom("1");
        row.setIsRead("1");
        row.setSaveTime(String.valueOf(1000 + i));
        UpdateDBForChat.getInstance(RuntimeEnvironment.getApplication()).insertToDataBases(ChatOffLineInfoForChat.class, row);
    }

    private static ChatInfoListAdapterForChat adapter(SingleChatActivityForChat a) {
        // The activity's private list adapter, read by reflection to check what the list shows.
        return ReflectionHelpers.getField(a, "adapter");
    }

    /** The watch: a second client of the chat server, logged in with the device's IMEI. */
    private BlockingQueue<BaseData> watchLogin() throws Exception {
        // Frames for the watch arrive on MINA's I/O threads, so they go into a blocking queue that
        // the test thread polls.
        BlockingQueue<BaseData> inbox = new LinkedBlockingQueue<>();
        watch = new NioSocketConnector();
        // The watch uses the app's codec, so both sides speak the same framing.
        watch.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MathProtocolCodecFactoryForChat(false)));
        watch.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                inbox.add((BaseData) message);
            }
        });
        ConnectFuture f = watch.connect(new InetSocketAddress("127.0.0.1", ChatServer.PORT));
        // Blocks until the TCP connect completes, so getSession() is ready for the login write.
        f.awaitUninterruptibly();
        // The login frame has only the user id set, here the IMEI, so the server registers the
        // watch under the device's id.
        BaseData login = new BaseData();
        login.setUserId(IMEI);
        f.getSession().write(login);
        pump(() -> loggedIn(IMEI));
        return inbox;
    }

    private BaseData watchSend(BlockingQueue<BaseData> inbox, BaseData frame, int replyCmd) throws Exception {
        // Every frame from the watch carries the IMEI as its user id.
        frame.setUserId(IMEI);
        watch.getManagedSessions().values().iterator().next().write(frame);
        // Replies with other commands are skipped until one with replyCmd arrives. Each wait lasts
        // up to 5 s, and the null returned on a timeout fails the assertNotNull.
        while (true) {
            BaseData reply = inbox.poll(5, TimeUnit.SECONDS);
            assertNotNull(reply);
            if (reply.getCmd() == replyCmd) {
                return reply;
            }
        }
    }

    /**
     * With 20 stored rows the screen first shows the newest 15, so items 0 to 14 are message 5 to
     * message 19. A pull-to-refresh then loads the five older rows in front, making message 0 item
     * 0.
     */
    @Test
    public void chatNotificationOpensChatWithMembersAndNewest15() throws Exception {
        for (int i = 0; i < 20; i++) {
            saveRow(i);
        }
        SingleChatActivityForChat a = open();
        assertEquals("Grandpa", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The receiver refreshed the members: the device is named from its profile, and the user
        // by their phone number.
        assertEquals("Grandpa", UserModelImpl.getInstance().getUser(IMEI).getUserName());
        assertEquals(PHONE, UserModelImpl.getInstance().getUser(userId).getUserName());
        assertEquals(15, adapter(a).getCount());
        assertEquals("message 5", adapter(a).getItem(0).getChatContent());
        assertEquals("message 19", adapter(a).getItem(14).getChatContent());

        a.onRefresh();
        pump(() -> adapter(a).getCount() == 20);
        assertEquals("message 0", adapter(a).getItem(0).getChatContent());
    }

    /**
     * Pausing and resuming must neither drop nor duplicate the three listed rows.
     */
    @Test
    public void historyIsStillListedAfterAPauseAndResume() throws Exception {
        for (int i = 0; i < 3; i++) {
            saveRow(i);
        }
        SingleChatActivityForChat a = open();
        controller.pause().resume();
        assertEquals(3, adapter(a).getCount());
        assertEquals("message 0", adapter(a).getItem(0).getChatContent());
        assertEquals("message 2", adapter(a).getItem(2).getChatContent());
    }

    /** The talk button held for over a second while the recorder writes size bytes of n, then let go. */
    private static byte[] record(SingleChatActivityForChat a, int n, int size) throws Exception {
        // This button switches the bottom bar to the hold-to-talk view; btn_set_mode_voice does
        // the opposite, as type() shows.
        a.findViewById(R.id.btn_set_mode_keyboard).performClick();
        View talk = a.findViewById(R.id.voiceTips);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 600 ms of looper time lets recording start, which shows recordingView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recordingView).getVisibility());
        // Each recording is filled with its own byte n and is size bytes long, so recordings can
        // be told apart on the server.
        byte[] amr = new byte[size];
        Arrays.fill(amr, (byte) n);
        // The bytes go to the path the activity records to, held in its FilePathName field, so the
        // test knows the content that is sent.
        Files.write(new File((String) ReflectionHelpers.getField(a, "FilePathName")).toPath(), amr);
        Thread.sleep(1200); // held for over a second (the code times the hold by the wall clock)
        // The looper clock is moved on by the same 1200 ms so timers on the simulated clock agree
        // with the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Releasing the button ends the recording and sends it.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        return amr;
    }

    /** Text typed in the text mode and sent. */
    private static void type(SingleChatActivityForChat a, String text) {
        // This button shows the text editor and hides the talk button.
        a.findViewById(R.id.btn_set_mode_voice).performClick();
        ((EditText) a.findViewById(R.id.text_content)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Each voice is sent and awaited before the next: 3000 bytes, then 6000. Each wait lasts until
     * the server holds n messages for the IMEI and row n − 1 is marked "1".
     */
    @Test
    public void twoVoiceMessagesAreSentAndMarkedDelivered() throws Exception {
        SingleChatActivityForChat a = open();
        List<byte[]> recorded = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            recorded.add(record(a, n, 3000 * n));
            final int sent = n;
            pump(() -> chat.messages(IMEI).size() == sent && rows().get(sent - 1).getIsRead().equals("1"));
        }
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(recorded.get(i), chat.messages(IMEI).get(i).getFileContent());
            // The test expects chatType "1" for a voice item, and chatSendSuccess "1" once the
            // server has answered.
            assertEquals("1", adapter(a).getItem(i).getChatType());
            assertEquals("1", adapter(a).getItem(i).getChatSendSuccess());
        }
        // Two cmd 9 frames, one upload per voice, and no retries.
        assertEquals(2, frames(9).size());
        // The watch never logged in here, and the test expects both messages to stay
        // unacknowledged for it.
        assertEquals(2, chat.unacked(IMEI).size());
    }

    @Test
    public void twoTextsSentOneRightAfterTheOtherBothReachTheServer() throws Exception {
        SingleChatActivityForChat a = open();
        // The second text is sent before the first is answered. Both must reach the server in
        // either order, and both rows must be marked "1".
        type(a, "One");
        type(a, "Two");
        List<String> texts = new ArrayList<>();
        pump(() -> {
            texts.clear();
            for (BaseData d : chat.messages(IMEI)) {
                texts.add(new String(d.getCharBean().getCharContent(), "UTF-8"));
            }
            return texts.contains("One") && texts.contains("Two");
        });
        pump(() -> rows().size() == 2 && "1".equals(rows().get(0).getIsRead()) && "1".equals(rows().get(1).getIsRead()));
    }

    @Test
    public void typedTextReachesTheWatch() throws Exception {
        // The watch logs in before the chat opens so it is there to receive the forwarded text.
        BlockingQueue<BaseData> inbox = watchLogin();
        SingleChatActivityForChat a = open();
        // Switching to text mode must show the editor and hide the talk button.
        a.findViewById(R.id.btn_set_mode_voice).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.editlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.voiceTips).getVisibility());
        ((EditText) a.findViewById(R.id.text_content)).setText("Dinner at six");
        a.findViewById(R.id.btn_send).performClick();
        pump(() -> !inbox.isEmpty());
        BaseData notice = inbox.poll();
        // The watch receives cmd 12, with the sender's user id in msgId and the text in UTF-8.
        assertEquals(12, notice.getCmd());
        assertEquals(userId, notice.getMsgId());
        assertEquals("Dinner at six", new String(notice.getCharBean().getCharContent(), "UTF-8"));
        // Once the text is delivered, the stored row and the list item are both marked "1".
        pump(() -> "1".equals(rows().get(0).getIsRead()));
        pump(() -> "1".equals(adapter(a).getItem(0).getChatSendSuccess()));
    }

    @Test
    public void textAndVoiceFromTheWatchAreStoredInOrderAndPlayed() throws Exception {
        SingleChatActivityForChat a = open();
        BlockingQueue<BaseData> inbox = watchLogin();
        // A text from the watch is cmd 11 with dataType 2 and the text in a CharBean. The server
        // answers with cmd 11, which watchSend waits for.
        BaseData text = new BaseData();
        text.setCmd(11);
        text.setDataType(2);
        CharBean c = new CharBean();
        c.setDeviceIMEI(IMEI);
        c.setCharId("t1");
        c.setSendtime(1700000000L);
        c.setCharContent("I am home".getBytes("UTF-8"));
        text.setCharBean(c);
        watchSend(inbox, text, 11);
        byte[] amr = new byte[40000];
        Arrays.fill(amr, (byte) 7);
        // A voice is sent in two steps. First a cmd 9 upload of the file, whose reply's data is a
        // token; then a cmd 11 with dataType 1 carrying that token, the voice id, the send time
        // and a length of 3.
        BaseData upload = new BaseData();
        upload.setCmd(9);
        VoiceBean file = new VoiceBean();
        file.setFileContent(amr);
        upload.setVoiceFile(file);
        String token = watchSend(inbox, upload, 9).getData();
        BaseData voice = new BaseData();
        voice.setCmd(11);
        voice.setDataType(1);
        voice.setData(token);
        VoiceBean v = new VoiceBean();
        v.setDeviceIMEI(IMEI);
        v.setVoiceId("v1");
        v.setSendtime(1700000060L);
        v.setVoicelong(3);
        voice.setVoiceFile(v);
        watchSend(inbox, voice, 11);

        // Both incoming messages are stored and listed, the text first.
        pump(() -> rows().size() == 2 && adapter(a).getCount() == 2);
        List<ChatOffLineInfoForChat> rows = rows();
        assertEquals("I am home", rows.get(0).getChatContent());
        // The incoming text gets the device's profile name as its nickname.
        assertEquals("Grandpa", rows.get(0).getNickName());
        assertEquals(1, rows.get(1).getDataType());
        // The incoming voice is stored as dataType 1 with isRead "0" (unplayed). Its chatContent
        // is the path of the saved file, whose bytes must equal the 40000 uploaded ones.
        assertEquals("0", rows.get(1).getIsRead());
        assertArrayEquals(amr, Files.readAllBytes(new File(rows.get(1).getChatContent()).toPath()));
        // The app acknowledges both incoming messages, which leaves nothing pending for the user
        // on the server.
        pump(() -> chat.unacked(userId).isEmpty());

        // ShadowMediaPlayer plays only sources it has media info for, so the voice file is
        // registered with a 3000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows.get(1).getChatContent()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = a.findViewById(R.id.message_chat_listview);
        // The bubble for item 1 is built straight from the adapter rather than taken from a
        // laid-out list.
        View bubble = adapter(a).getView(1, null, list);
        assertEquals(a.getString(R.string.chat_unplayed),
                ((TextView) bubble.findViewById(R.id.chat_state)).getText().toString());
        // Tapping the bubble starts the player and marks the row as played ("1").
        bubble.findViewById(R.id.chat_content).performClick();
        MediaPlayer player = ReflectionHelpers.getField(adapter(a), "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals("1", rows().get(1).getIsRead());
    }

    @Test
    public void clearingTheChatLeavesNone() throws Exception {
        for (int i = 0; i < 3; i++) {
            saveRow(i);
        }
        // A voice folder for the IMEI is created so the test can check that clearing the chat
        // removes it too.
        File folder = new File(MyApplication.VOICE_FILE + IMEI);
        assertTrue(folder.mkdirs() || folder.isDirectory());
        SingleChatActivityForChat a = open();
        assertEquals(3, adapter(a).getCount());
        // The header's right button asks for confirmation. Its positive button clears the chat,
        // and idling the looper lets the toast and the list update run.
        a.findViewById(R.id.right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast counts the three deleted rows, and the table, the list and the folder are all
        // emptied.
        assertEquals("Deleted 3 messages", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
        assertEquals(0, adapter(a).getCount());
        assertFalse(folder.exists());
    }

    @Test
    public void unansweredMessageIsResentOnceThenMarkedFailed() throws Exception {
        SingleChatActivityForChat a = open();
        // With answering off, the server receives frames but does not reply, so the client has to
        // time out.
        chat.answering = false;
        type(a, "Are you there?");
        pump(() -> frames(11).size() == 1);
        // Timed on the real clock from the first frame: the resend comes more than 2.5 s later and
        // carries the same charId, so it is the same message.
        long sent = System.nanoTime();
        pump(() -> frames(11).size() == 2);
        assertTrue(System.nanoTime() - sent > TimeUnit.MILLISECONDS.toNanos(2500));
        assertEquals(frames(11).get(0).getCharBean().getCharId(), frames(11).get(1).getCharBean().getCharId());
        // After the second unanswered try, the row and the list item are marked "-1" more than 5.5
        // s after the first send, and no third frame follows.
        pump(() -> "-1".equals(rows().get(0).getIsRead()) && "-1".equals(adapter(a).getItem(0).getChatSendSuccess()));
        assertTrue(System.nanoTime() - sent > TimeUnit.MILLISECONDS.toNanos(5500));
        assertEquals(2, frames(11).size());
    }

    @Test
    public void aVoiceAfterAFailedTextWhileTheServerIsDownMarksBothNotSent() throws Exception {
        SingleChatActivityForChat a = open();
        chat.answering = false;
        type(a, "Are you there?");
        // The text fails first. The server is then stopped, and the client must notice the lost
        // connection before the voice is recorded.
        pump(() -> "-1".equals(rows().get(0).getIsRead()));
        chat.stop();
        pump(() -> !NewClientNetManagerForChat.getInstance().isConnection());
        record(a, 1, 3000);
        // The voice becomes row 1 with dataType 1, marked "-1", and the server_time_out toast is
        // shown.
        pump(() -> rows().size() == 2 && "-1".equals(rows().get(1).getIsRead()));
        assertEquals(1, rows().get(1).getDataType());
        assertEquals(a.getString(R.string.server_time_out), ShadowToast.getTextOfLatestToast());
        // A new server replaces the stopped one, so tearDown stops a running server.
        chat = new ChatServer(server).start();
    }

    @Test
    public void voicesWhileTheServerIsDownAreMarkedNotSentAndOneAsItComesBackIsDelivered() throws Exception {
        SingleChatActivityForChat a = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the open's reconnect check has ended
        chat.stop();
        pump(() -> !NewClientNetManagerForChat.getInstance().isConnection());
        // Two voices recorded while the server is down are each marked "-1" before the next one
        // starts.
        for (int n = 1; n <= 2; n++) {
            record(a, n, 3000);
            final int made = n;
            pump(() -> rows().size() == made && "-1".equals(rows().get(made - 1).getIsRead()));
        }
        // After the restart a third voice is delivered. The server then holds exactly one message,
        // so the two failed voices are not resent.
        chat = new ChatServer(server).start();
        byte[] amr = record(a, 3, 3000);
        pump(() -> chat.messages(IMEI).size() == 1 && "1".equals(rows().get(2).getIsRead()));
        assertArrayEquals(amr, chat.messages(IMEI).get(0).getFileContent());
    }

    @Test
    public void textsAfterADeliveredVoiceAreDeliveredOnceTheServerAnswers() throws Exception {
        // A first voice is delivered; then a text goes unanswered and is marked "-1".
        SingleChatActivityForChat a = open();
        record(a, 1, 3000);
        pump(() -> chat.messages(IMEI).size() == 1 && "1".equals(rows().get(0).getIsRead()));
        chat.answering = false;
        type(a, "Are you there?");
        pump(() -> rows().size() == 2 && "-1".equals(rows().get(1).getIsRead()));
        // With answering back on, a new text is expected to get both texts delivered. The server
        // then holds three messages, rows 1 and 2 turn "1", and "Call me" comes last.
        chat.answering = true;
        type(a, "Call me");
        pump(() -> chat.messages(IMEI).size() == 3 && rows().size() == 3
                && "1".equals(rows().get(1).getIsRead()) && "1".equals(rows().get(2).getIsRead()));
        assertEquals("Call me", new String(chat.messages(IMEI).get(2).getCharBean().getCharContent(), "UTF-8"));
    }

    @Test
    public void sendingAfterTheServerRestartedReconnects() throws Exception {
        SingleChatActivityForChat a = open();
        // The restart drops the client's socket. Typing logs the user in again on the new server,
        // but this message is still expected to end at "-1" with the server_time_out toast.
        chat.stop();
        chat = new ChatServer(server).start();
        type(a, "Still there?");
        pump(() -> loggedIn(userId));
        pump(() -> "-1".equals(rows().get(0).getIsRead()));
        assertEquals(a.getString(R.string.server_time_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteLoginAndDeviceRemovalDropTheChatSocket() throws Exception {
        BindDeviceBean device = new BindDeviceBean();
        device.setImei(IMEI);
        // Two pushes are tried in turn: type 4 with another appId, and type 13 for this device's
        // IMEI. Each must take the user off the server and leave the client disconnected.
        for (String extra : new String[]{"{\"type\":4,\"appId\":\"other\"}", "{\"type\":13,\"imei\":\"" + IMEI + "\"}"}) {
            // Clearing the received frames makes open() wait for this round's login instead of
            // matching the previous round's.
            chat.received.clear();
            open();
            // online is the server's map of logged-in users. The loop after it drains earlier
            // started activities, so the next one fetched is the screen the push opens.
            Map<?, ?> online = ReflectionHelpers.getField(chat, "online");
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            // DeviceList's current user is set to the device before the push is handled.
            DeviceList.setUser(device);
            Intent push = new Intent(JPushMessageReceiver.ACTION_MESSAGE_RECEVIED);
            push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
            new JPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The screen the push started is created from its class name before the test waits for
            // the server to drop the user.
            Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
            pump(() -> {
                // The map is read while holding the server object's monitor.
                synchronized (chat) {
                    return !online.containsKey(userId);
                }
            });
            assertFalse(NewClientNetManagerForChat.getInstance().isConnection());
        }
    }

    @Test
    public void settingsClearDialogClearsTheChat() throws Exception {
        for (int i = 0; i < 2; i++) {
            saveRow(i);
        }
        // DeviceList's user is set to the device whose rows were saved.
        BindDeviceBean device = new BindDeviceBean();
        device.setImei(IMEI);
        DeviceList.setUser(device);
        MySettingActivity settings = Robolectric.setupActivity(MySettingActivity.class);
        // The clear button opens a dialog; ticking clearchat and confirming must remove the
        // device's chat rows.
        settings.findViewById(com.oblavex.ehealth.R.id.setting_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(com.oblavex.ehealth.R.id.clearchat)).setChecked(true);
        dialog.findViewById(com.oblavex.ehealth.R.id.dialog_confirm).performClick();
        assertTrue(rows().isEmpty());
    }
}
