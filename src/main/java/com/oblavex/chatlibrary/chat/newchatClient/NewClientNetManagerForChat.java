/*
 * Keeps one shared MINA socket connection to the chat server, sends queued voice and text messages
 * over it and stores incoming ones as chat rows. Callers call initialize and setHandlerToClient
 * first, then initialOpenConnection, which connects on a background thread; sessionOpened then
 * logs in with a cmd 0 packet. Outgoing messages are queued in voiceId and voiceMap and only the
 * head is written. The server's cmd 9 and cmd 11 replies in messageReceived advance that queue,
 * and a Timer rewrites an unanswered packet once before marking pending rows failed. Incoming cmd
 * 12 notices store text directly or start a chunked cmd 10 voice download, and chat-row changes
 * are reported to the Handler with what 273.
 */
package com.oblavex.chatlibrary.chat.newchatClient;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.oblavex.chatlibrary.R;
import com.oblavex.chatlibrary.chat.ConstantsForChat;
import com.oblavex.chatlibrary.chat.MathProtocolCodecFactoryForChat;
import com.oblavex.chatlibrary.chat.MyApplication;
import com.oblavex.chatlibrary.chat.bean.BaseData;
import com.oblavex.chatlibrary.chat.bean.CharBean;
import com.oblavex.chatlibrary.chat.bean.VoiceBean;
import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.UserModelImpl;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;
import com.oblavex.chatlibrary.chat.db.UpdateDBForChat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class NewClientNetManagerForChat extends IoHandlerAdapter {

    /**
     * Static and built only once by initialOpenConnection; closeConnection sets it back to null so
     * the next open builds a fresh connector and registers this handler again.
     */
    private static SocketConnector mConnector = null;
    /**
     * Pattern used by saveChatInfo to format the sender's send time.
     */
    private final String dateFormat = "yyyy-MM-dd HH:mm:ss";

    private static SocketAddress soketAddress = null;
    /**
     * 共享成员变量,Connector底层会话，会话成功后由系统提供
     */
    private static IoSession mSession;
    /**
     * Both-idle time in milliseconds; sessionIdle only calls super, so an idle session is not
     * closed here.
     */
    private final int IDELTIMEOUT = 30 * 1000;
    /**
     * Connect timeout in milliseconds, which is also how long the connect thread can block in
     * awaitUninterruptibly.
     */
    private final int CONNECTTIME = 30 * 1000;
    /**
     * Receives what 68 after the session opens and after each incoming packet, 273 after chat rows
     * change, -1 when a send finds the session disconnected, and RE_SUCCESS_BACK when a single
     * queued voice fails to send.
     */
    public Handler mHandler = null;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile NewClientNetManagerForChat mClientNetManagerForChat = null;
    /**
     * Static, set by initialize; every database read and write in this class goes through it, so
     * initialize must run before any packet arrives.
     */
    private static UpdateDBForChat mUpdateDBForChat = null;
    MyApplication mIntance;
    /**
     * Shared by all the reconnect callbacks; each one puts isread "-1" before using it.
     */
    ContentValues falsevalues = new ContentValues();

    /**
     * Set to false by each sessionSend and to true by any received packet; the retry timer stops
     * as soon as it sees true.
     */
    private boolean isSendOk = false;

    private NewClientNetManagerForChat() {
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        // Stored here as well as by the connect thread, so xiaoyan can write on the new session
        // before the connect thread returns.
        mSession = session;
        super.sessionOpened(session);
        // The login packet goes out before the Handler hears of the connection.
        xiaoyan();
        // sendToTarget needs a target, so setHandlerToClient must be called before a session
        // opens.
        Message.obtain(mHandler, 68).sendToTarget();
    }

    /**
     * False both before the first connect and after closeConnection, since both leave mSession
     * null.
     */
    public boolean isConnection() {
        if (mSession == null) {
            return false;
        }
        return mSession.isConnected();
    }

    /**
     * Login packet: cmd 0, type "TX" and the user id. It is written directly, so it starts no
     * retry timer and leaves isSendOk unchanged.
     */
    private void xiaoyan() {
        BaseData str = new BaseData();
        str.setSendtype("TX");
        str.setCmd(0);
        str.setUserId(ConstantsForChat.USERID);
        mSession.write(str);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
    }

    /**
     * 提供一个外部的、获得该旁态环境的方法
     */
    public static NewClientNetManagerForChat getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two threads from each creating one.
        if (mClientNetManagerForChat == null) {
            synchronized (NewClientNetManagerForChat.class) {
                if (mClientNetManagerForChat == null) {
                    mClientNetManagerForChat = new NewClientNetManagerForChat();
                }
            }
        }
        return mClientNetManagerForChat;
    }

    /**
     * Must run before any DB call; mUpdateDBForChat stays null until it does.
     */
    public void initialize() {
        mIntance = MyApplication.getInstance();
        mUpdateDBForChat = mIntance.getUpdateDBForChat(mIntance);
    }

    /**
     * Returns at once with "1" whatever happens; the outcome shows up later through isConnection
     * or the Handler's what 68.
     */
    public String initialOpenConnection() {
        // Setup happens only when no connector exists, so repeated calls reuse the same filter
        // chain and settings.
        if (mConnector == null) {
            mConnector = new NioSocketConnector();
            mConnector.setHandler(this);
            // Every BaseData written or read passes through this codec, so messageReceived can
            // cast each message straight to BaseData.
            mConnector.getFilterChain().addLast("codec",
                    new ProtocolCodecFilter(new MathProtocolCodecFactoryForChat(false)));
            mConnector.setConnectTimeoutMillis(CONNECTTIME);
            mConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDELTIMEOUT);
            // Socket receive buffer of 1 MiB; MINA's read buffer starts at 50 KiB.
            mConnector.getSessionConfig().setReceiveBufferSize(1024 * 1024);
            mConnector.getSessionConfig().setReadBufferSize(50 * 1024);
        }
        // The connect runs off the caller's thread because awaitUninterruptibly can block for up
        // to CONNECTTIME.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The server address is resolved from MyApplication.baseUrl on this thread;
                    // the port is fixed at 8331.
                    String ip = ConstantsForChat.GetInetAddress(MyApplication.baseUrl);
                    Log.e("ip", ip);
                    soketAddress = new InetSocketAddress(ip, 8331);
                    ConnectFuture mConnectFuture = mConnector.connect(soketAddress);
                    // Failures that surface as a RuntimeException are printed, and mSession keeps
                    // its old value.
                    mConnectFuture.awaitUninterruptibly();
                    mSession = mConnectFuture.getSession();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return "1";
    }

    /**
     * Disposes the connector and clears both static references, so the next initialOpenConnection
     * starts from scratch.
     */
    public void closeConnection() {
        Log.d("scoket", "关闭服务器连接");

        if (mConnector != null) {
            mConnector.dispose();
            mConnector.getFilterChain().clear();
            mConnector = null;
        }
        if (mSession != null) {
            // With mSession null, isConnection returns false and sessionSend calls
            // initialOpenConnection instead of writing.
            mSession = null;
        }
    }

    /**
     * The last packet passed to sessionSend, which the retry timer rewrites through reWrite.
     */
    private BaseData str;

    /**
     * Dispatches server packets by cmd: 9 and 11 drive the outgoing queue, 10 carries voice chunks
     * and 12 announces an incoming message.
     */
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        BaseData mData = (BaseData) message;
        // Any incoming packet counts as an answer and stops the retry timer, though a later
        // sessionSend below sets it back to false.
        isSendOk = true;
        // What 68 is posted 100 ms after each packet, on the Handler's own thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message.obtain(mHandler, 68).sendToTarget();
            }
        }, 100);
        // Cmd 9 answers a voice upload. Res 0 accepts it and the voice's own message follows,
        // carrying the data the reply returned; any other res writes the upload packet again.
        if (mData.getCmd() == 9) {
            // Resets the retry counter so the timer started by the next sessionSend gets its full
            // resend.
            i = 0;
            if (mData.getRes() == 0) {
                if (voiceId.size() > 0 && voiceMap.size() > 0) {
                    Log.e("开始发送语音", voiceId.get(0));
                    BaseData chatdata = voiceMap.get(voiceId.get(0)).voiceData;
                    chatdata.setData(mData.getData());
                    sessionSend(chatdata);
                }
            } else if (voiceId.size() > 0 && voiceMap.size() > 0) {
                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
            }
        } else if (mData.getCmd() == 10) {
            // Cmd 10 carries one chunk of an incoming voice file, keyed by the filecheckId this
            // client sent in its cmd 10 request.
            out = new ByteArrayOutputStream();
            Log.e("拿到的时间戳", mData.getFilecheckId() + "");
            BaseData chatData = getChatVoice.get(mData.getFilecheckId());
            // An id that is not in fileVoice makes the add below throw, and the catch drops that
            // chunk.
            List<byte[]> filevoice = fileVoice.get(mData.getFilecheckId());
            try {
                filevoice.add(mData.getVoiceFile().getFileContent());
                // Chunks are joined in the order they arrived, and the file is finished when the
                // arriving chunk's baoNum is baoCount - 1. With baoCount 3, the chunk with baoNum
                // 2 triggers the write.
                if ((mData.getVoiceFile().getBaoNum() + 1) == (mData.getVoiceFile().getBaoCount())) {
                    for (byte[] b :
                            filevoice) {
                        out.write(b);
                    }
                    String mVoiceFileName = chatData.getData() + ".AMR";
                    String path = MyApplication.VOICE_FILE + "/" + chatData.getMsgId();
                    File voiceBase = new File(String.valueOf(MyApplication.VOICE_FILE));
                    // Both the directory named by msgId and the file named by the data must
                    // resolve inside VOICE_FILE. Otherwise the IOException is caught below: no
                    // file, no ack, and both map entries stay.
                    if (!isInsideFolder(voiceBase, new File(path))
                            || !isInsideFolder(voiceBase, new File(path + "/" + mVoiceFileName))) {
                        throw new IOException("Invalid voice file location: " + path);
                    }
                    ConstantsForChat.CreateFileContent(path);
                    FilePathName = path + "/" + mVoiceFileName;
                    FileOutputStream fos = new FileOutputStream(new File(FilePathName));
                    try {
                        fos.write(out.toByteArray());
                        out.flush();
                        out.close();
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // Cmd 10 with res 0 tells the server the file named by the data arrived whole.
                    BaseData yesData = new BaseData();
                    yesData.setSendtype("TX");
                    yesData.setUserId(ConstantsForChat.USERID);
                    yesData.setRes(0);
                    yesData.setCmd(10);
                    yesData.setData(chatData.getData());
                    mSession.write(yesData);
                    Log.e("接受文件成功，发送确认结果", chatData.getData());
                    // saveChatInfo reads FilePathName, so the path must be set above before this
                    // call.
                    receiveMsgFromBack(1, chatData);
                    filevoice.clear();
                    // The chunk list and notice are dropped only after a whole file is saved.
                    fileVoice.remove(mData.getFilecheckId());
                    getChatVoice.remove(mData.getFilecheckId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mData.getCmd() == 11) {
            // Cmd 11 confirms the head of the queue. Its queued key leaves both the id list and
            // voiceMap, so the two stay in step; the chat row is marked by the reply's msgId.
            isSendOk = true;
            // Holds the same lock as the synchronized send methods, so the queue cannot change
            // between removing the head and sending the next one.
            synchronized (this) {
                if (voiceId.size() > 0) {
                    // 查询是否发送成功，若比成功从voiceId中移除
                    voiceMap.remove(voiceId.remove(0));
                }
                // The confirmed row is marked isread "1", matched by the reply's msgId.
                ContentValues values2 = new ContentValues();
                values2.put("isread", "1");
                mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, values2,
                        new String[]{mData.getMsgId()}, new String[]{"messageid"});

                // The next queued entry goes out only after the previous one is confirmed, so the
                // queue sends one message at a time.
                if (voiceId.size() > 0) {
                    if (voiceMap.size() > 0) {
                        sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                    }
                } else {
                    // With the queue empty, any row still at isread "0" and comefrom "0" is marked
                    // "-1". Received rows are saved with comefrom "1" and are not touched.
                    ContentValues values1 = new ContentValues();
                    values1.put("isread", "-1");
                    mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, values1,
                            new String[]{"0", "0"}, new String[]{"isread", "comefrom"});
                }
            }
            Message msg2 = Message.obtain(mHandler, 273);
            msg2.sendToTarget();

        } else if (mData.getCmd() == 12) {
            // Cmd 12 announces an incoming message. The ack echoes the sender id from msgId, and
            // the reply depends on dataType.
            BaseData yesData = new BaseData();
            yesData.setSendtype("TX");
            yesData.setUserId(mData.getMsgId());
            yesData.setRes(0);
            yesData.setCmd(12);
            int dataType = mData.getDataType();
            if (dataType == 1) {
                Log.e("收到聊天消息，文件id为", mData.getData());
                // Each incoming voice gets the next counter value: the first is 1, the second 2,
                // and so on.
                filecheckid++;
                BaseData filedata = new BaseData();
                filedata.setSendtype("TX");
                filedata.setRes(1);
                filedata.setCmd(10);
                filedata.setFilecheckId(filecheckid);
                filedata.setUserId(mData.getMsgId());
                filedata.setData(mData.getData());
                // The notice and an empty chunk list are registered before the request goes out,
                // so cmd 10 replies can find both.
                getChatVoice.put(filecheckid, mData);
                fileVoice.put(filecheckid, new ArrayList<byte[]>());
                // Cmd 10 with res 1 asks the server for the file named by the data.
                sessionSend(filedata);
                Log.e("发送的时间戳", filecheckid + "");
            } else if (dataType == 2) {
                // 文本数据
                yesData.setData(mData.getCharBean().getCharId());
                // The text is stored before the cmd 12 ack is written; a duplicate charId is not
                // inserted twice.
                receiveMsgFromBack(0, mData);
                sessionSend(yesData);
            }
        }
    }

    List<byte[]> filecontent = new ArrayList<>();
    /**
     * Replaced with a new stream on every cmd 10 chunk and filled only when a file completes.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int voicePosition = 0;
    /**
     * The result of the last insert; only the value 1 triggers what 273.
     */
    private int INSERTSUCCESS;
    /**
     * Path of the last voice file written by cmd 10, which saveChatInfo stores as the row's
     * content.
     */
    String FilePathName;
    /**
     * Counter for incoming voice downloads, and the key into getChatVoice and fileVoice.
     */
    long filecheckid = 0;

    /**
     * filecheckId to the cmd 12 notice that announced the voice.
     */
    Map<Long, BaseData> getChatVoice = new HashMap<>();
    /**
     * filecheckId to that voice's received chunks, in arrival order.
     */
    Map<Long, List<byte[]>> fileVoice = new HashMap<>();

    /**
     * Compares canonical paths, so "..", "." and symbolic links resolve before the check.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator stops look-alike names from matching: base "/v" gives prefix "/v/", so
        // "/v2/a" fails while "/v/a" passes. The base itself also fails.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }
    /**
     * 接收数据到
     */
    private void receiveMsgFromBack(int datatype, BaseData mData) {
        // Type 1 stores a received voice and 0 a received text. Failures are printed and never
        // reach the caller.
        try {
            saveChatInfo(datatype, mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a received row (comefrom "1") from the packet and inserts it only if no row already
     * has its message id.
     */
    private void saveChatInfo(int mDataType, BaseData mData) {
        try {

            ChatOffLineInfoForChat mChatInfo = new ChatOffLineInfoForChat();
            mChatInfo.setDataType(mDataType);
            mChatInfo.setMessageExInfo(ConstantsForChat.USERID);
            mChatInfo.setChatWinPhone(mData.getUserId());
            mChatInfo.setUserId(mData.getMsgId());

            // An unknown sender gets a placeholder model, so head URL and nickname are never read
            // from null.
            Usermodel usermodel = UserModelImpl.getInstance().getUser(mData.getMsgId());
            if (usermodel == null) {
                usermodel = new Usermodel("null", "0000", "0");
            }

            if (mDataType == 1) {
                mChatInfo.setMessageId(mData.getVoiceFile().getVoiceId());
                long time = mData.getVoiceFile().getSendtime();
                // Send times arrive in seconds; a sendtime of 60 becomes 60000 ms before
                // formatting.
                mChatInfo.setSendTime(ConstantsForChat.getNowTime(
                        time * 1000, dateFormat));
                mChatInfo.setLength(mData.getVoiceFile().getVoicelong() + "");
                // FilePathName was set by the cmd 10 branch just before this call.
                mChatInfo.setChatContent(FilePathName);
                mChatInfo.setIsRead("0");
            } else {
                mChatInfo.setMessageId(mData.getCharBean().getCharId());
                long time = mData.getCharBean().getSendtime();
                mChatInfo.setSendTime(ConstantsForChat.getNowTime(
                        time * 1000, dateFormat));
                mChatInfo.setLength("0");
                // Text rows are stored as read ("1") and voice rows as unread ("0").
                mChatInfo.setIsRead("1");
                mChatInfo.setChatContent(new String(mData.getCharBean().getCharContent(), "utf-8"));
            }

            mChatInfo.setComefrom("1");
            if (mDataType == 1) {
                mChatInfo.setHeadUrl(usermodel.getHeadUrl());
            } else {
                mChatInfo.setHeadUrl(usermodel.getHeadUrl());
            }

            mChatInfo.setNickName(usermodel.getUserName());
            mChatInfo.setSaveTime(System.currentTimeMillis() + "");
            long count;
            // The duplicate check uses the same id that becomes the row's messageid: the voiceId
            // for voice, the charId for text.
            if (mDataType == 1) {
                count = mUpdateDBForChat.queryDataCountToBases(ChatOffLineInfoForChat.class, new String[]{
                                mData.getVoiceFile().getVoiceId()},
                        new String[]{"messageid"});
            } else {
                count = mUpdateDBForChat.queryDataCountToBases(ChatOffLineInfoForChat.class, new String[]{
                                mData.getCharBean().getCharId()},
                        new String[]{"messageid"});
            }
            if (count == 0) {
                // A row that already exists is not inserted again and sends no what 273.
                INSERTSUCCESS = mUpdateDBForChat.insertToDataBases(ChatOffLineInfoForChat.class, mChatInfo);
                if (INSERTSUCCESS == 1) {
                    if (mHandler != null) {
                        Message msg = Message.obtain(mHandler, 273);
                        msg.sendToTarget();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One queued outgoing message. fileContent is written first; for a voice, voiceData is written
     * after a cmd 9 res 0 reply. A text entry holds the same packet in both.
     */
    class UpVoiceBean {

        BaseData fileContent;
        BaseData voiceData;
        /**
         * Set to 0 by the reconnect callbacks when a reconnect fails. Both values lead to the same
         * send of fileContent.
         */
        int isSuccess = 1;   // 1 is no try, 0 is try

        @Override
        public String toString() {
            return "UpVoiceBean{" +
                    "fileContent=" + fileContent +
                    ", voiceDataList=" + voiceData +
                    ", isSuccess=" + isSuccess +
                    '}';
        }

        public UpVoiceBean(BaseData fileContent, BaseData voiceDataList) {

            this.fileContent = fileContent;
            this.voiceData = voiceDataList;
        }
    }

    /**
     * Builds the cmd 9 upload packet: the voice's time stamp, type and length, with the whole file
     * content sent as one chunk.
     */
    private BaseData setFileData(BaseData str) {
        BaseData data = new BaseData();
        data.setCmd(9);
        data.setUserId(ConstantsForChat.USERID);
        data.setSendtype(str.getSendtype());
        VoiceBean fileData = new VoiceBean();

        fileData.setVoicetimeStecp(str.getVoiceFile().getVoicetimeStecp());
        fileData.setVoiceType(str.getVoiceFile().getVoiceType());
        fileData.setVoiceLength(str.getVoiceFile().getVoiceLength());

        // baoCount 1 and baoNum 0 tell the server the file is complete in this one chunk.
        fileData.setBaoCount(1);
        fileData.setBaoNum(0);
        fileData.setBaoLength(str.getFileContent().length);
        fileData.setFileContent(str.getFileContent());
        data.setVoiceFile(fileData);
        return data;

    }


    /**
     * Keys of queued outgoing messages in send order; index 0 is the message in flight.
     */
    public List<String> voiceId = new ArrayList<>();

    /**
     * Key to queued entry. Equal keys collapse to one entry, so its size can fall below voiceId's.
     */
    public Map<String, UpVoiceBean> voiceMap = new HashMap<>();


    /** The id a queued entry's chat row was stored under: a voice's voiceId, a text's key (its charId). */
    private String rowId(String key) {
        BaseData data = voiceMap.get(key).voiceData;
        return data.getVoiceFile() == null ? key : data.getVoiceFile().getVoiceId();
    }

    /**
     * 这里的逻辑必须要完善才可以，否则会出现某一条未发送成功，则会阻塞后面的发送，
     * 并且需要加一个定时器，每隔一个时间就验证发送的语音是否发送成功
     */

    public synchronized boolean sessionSendVoice(BaseData str) {
        // Queued under the voice's time stamp; two voices with the same stamp share one voiceMap
        // entry.
        voiceId.add(str.getVoiceFile().getVoicetimeStecp() + "");
        BaseData data = setFileData(str);
        voiceMap.put(str.getVoiceFile().getVoicetimeStecp() + "", new UpVoiceBean(data, str));
        boolean falg = false;
        try {
            if (mSession != null) {
                boolean flag = mSession.isConnected();
                Log.e("session", flag + "");
                if (flag) {
                    // After the add the size is at least 1, so this branch means two or more
                    // entries are queued.
                    if (voiceId.size() >= 2 || !(voiceId.size() > 0)) {
                        Log.e("大于数据二条时", voiceId.size() + "||" + voiceMap.size());
                        // Keys that collide, as in voiceId [t, t] against a single map entry,
                        // leave the sizes unequal. The whole queue is then dropped and pending
                        // outgoing rows are marked failed.
                        if (voiceId.size() != voiceMap.size()) {
                            voiceId.clear();
                            voiceMap.clear();
                            ContentValues values2 = new ContentValues();
                            values2.put("isread", "-1");
                            mUpdateDBForChat.updateDataToBases(
                                    ChatOffLineInfoForChat.class, values2,
                                    new String[]{"0", "0"},
                                    new String[]{"isread", "comefrom"});

                            Message msg2 = Message.obtain(mHandler,
                                    273);
                            msg2.sendToTarget();
                        } else {
                            // The head is written again, not the new entry; the new entry waits
                            // until cmd 11 confirms the head.
                            UpVoiceBean bb = voiceMap.get(voiceId.get(0));
                            if (bb.isSuccess == 0) {
                                Log.e("发送失败的数据", "");
                                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                            } else {
                                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                            }
                        }

                    } else {

                        // Only the new entry is queued, so it is sent at once.
                        try {
                            Log.e("发送数据一条时", "");
                            sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                        } catch (Exception e) {
                            Log.e("一条数据都报错", "");
                            e.printStackTrace();
                            voiceId.clear();
                            // On failure the Handler gets RE_SUCCESS_BACK with RE_KEY "-1".
                            // voiceId is emptied, but voiceMap keeps its entries.
                            Toast.makeText(mIntance, R.string.server_time_out, Toast.LENGTH_LONG).show();
                            Bundle b = new Bundle();
                            b.putString(RE_KEY, "-1");
                            Message msg = Message.obtain(mHandler, RE_SUCCESS_BACK);
                            msg.setData(b);
                            msg.sendToTarget();
                            //失败了.
                        }
                    }
                    // True whenever the session was connected, even if nothing new was written.
                    falg = true;
                } else {
                    // Disconnected session: the message stays queued while a new connection is
                    // opened.
                    closeConnection();
                    initialOpenConnection();
                    // After 500 ms the queue is either sent from its head or, if still
                    // disconnected, marked failed and emptied.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if(!isConnection()){
                                Toast.makeText(mIntance, R.string.server_time_out, Toast.LENGTH_LONG).show();
                                falsevalues.put("isread", "-1");
                                // Each queued message is marked "-1" by the id its chat row
                                // was stored under (a voice's voiceId; a text's key, its
                                // charId), and then the queue is emptied.
                                for (String value : voiceId) {
                                    UpVoiceBean bb = voiceMap.get(value);
                                    bb.isSuccess = 0;
                                    voiceMap.put(value, bb);
                                    mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, falsevalues, new String[]{rowId(value)},
                                            new String[]{"messageid"});
                                }
                                Message msg2 = Message.obtain(mHandler, 273);
                                msg2.sendToTarget();
                                voiceId.clear();
                                voiceMap.clear();
                            }else{
                                // The head goes out, which may be an older entry than the one just
                                // added.
                                if (voiceId.size() > 0 && voiceMap.size() > 0) {
                                    sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                                }
                            }

                        }
                    }, 500);
                }
            } else {
                // With no session at all, the same reconnect and 500 ms check apply.
                closeConnection();
                initialOpenConnection();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(!isConnection()){
                            Toast.makeText(mIntance, R.string.server_time_out, Toast.LENGTH_LONG).show();
                            falsevalues.put("isread", "-1");
                            // As above: each entry is marked by the id its chat row was stored
                            // under, and the queue is emptied only when the reconnect failed.
                            for (String value : voiceId) {
                                mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, falsevalues, new String[]{rowId(value)},
                                        new String[]{"messageid"});
                            }
                            Message msg2 = Message.obtain(mHandler, 273);
                            msg2.sendToTarget();
                            voiceId.clear();
                            voiceMap.clear();
                        }else{
                            if (voiceId.size() > 0 && voiceMap.size() > 0) {
                                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                            }
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False whenever a reconnect was needed, even if the delayed check later sends the
        // message.
        return falg;
    }


    /**
     * Text version of sessionSendVoice, keyed by charId. The text packet is written as is, and cmd
     * 11 removes it from the queue.
     */
    public synchronized boolean sessionSendChar(BaseData str) {
        voiceId.add(str.getCharBean().getCharId() + "");
        voiceMap.put(str.getCharBean().getCharId() + "", new UpVoiceBean(str, str));
        boolean falg = false;
        try {
            if (mSession != null) {
                boolean flag = mSession.isConnected();
                Log.e("session", flag + "");
                if (flag) {
                    // Same queue handling as sessionSendVoice: unequal sizes drop the queue,
                    // otherwise the head is written again.
                    if (voiceId.size() >= 2 || !(voiceId.size() > 0)) {
                        Log.e("大于数据二条时", voiceId.size() + "||" + voiceMap.size());
                        if (voiceId.size() != voiceMap.size()) {

                            voiceId.clear();
                            voiceMap.clear();
                            ContentValues values2 = new ContentValues();
                            values2.put("isread", "-1");
                            mUpdateDBForChat.updateDataToBases(
                                    ChatOffLineInfoForChat.class, values2,
                                    new String[]{"0", "0"},
                                    new String[]{"isread", "comefrom"});

                            Message msg2 = Message.obtain(mHandler,
                                    273);
                            msg2.sendToTarget();
                        } else {
                            UpVoiceBean bb = voiceMap.get(voiceId.get(0));
                            if (bb.isSuccess == 0) {
                                Log.e("发送失败的数据", "");
                                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                            } else {
                                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                            }
                        }
                    } else {

                        // Exceptions here are swallowed, with no Handler message.
                        try {
                            Log.e("发送数据一条时", "");
                            sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                        } catch (Exception e) {
                        }
                    }
                    falg = true;
                } else {
                    // Unlike the other reconnect paths, the delayed callback below does not check
                    // isConnection; it always marks the queue failed and empties it.
                    closeConnection();
                    initialOpenConnection();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mIntance, R.string.server_time_out, Toast.LENGTH_LONG).show();
                            falsevalues.put("isread", "-1");
                            for (String value : voiceId) {
                                mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, falsevalues, new String[]{value},
                                        new String[]{"messageid"});
                            }
                            Message msg2 = Message.obtain(mHandler, 273);
                            msg2.sendToTarget();
                            voiceMap.clear();
                            voiceId.clear();
                        }
                    }, 500);

                }
            } else {
                closeConnection();
                initialOpenConnection();
                // Here the queue is sent again from its head if the reconnect worked within 500
                // ms.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(!isConnection()){
                            Toast.makeText(mIntance, R.string.server_time_out, Toast.LENGTH_LONG).show();
                            falsevalues.put("isread", "-1");
                            for (String value : voiceId) {
                                UpVoiceBean bb = voiceMap.get(value);
                                bb.isSuccess = 0;
                                voiceMap.put(value, bb);
                                mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, falsevalues, new String[]{value},
                                        new String[]{"messageid"});
                            }
                            Message msg2 = Message.obtain(mHandler, 273);
                            msg2.sendToTarget();
                            voiceMap.clear();
                            voiceId.clear();
                        }else{
                            // Sent only when the head key still has a map entry.
                            if (voiceId.size() > 0 && voiceMap.size() > 0&&voiceMap.containsKey(voiceId.get(0))) {
                                sessionSend(voiceMap.get(voiceId.get(0)).fileContent);
                            }
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return falg;
    }


    /**
     * Copies a text packet into a new BaseData whose CharBean carries this device's id, with cmd,
     * type, user and text fields taken from str.
     */
    public BaseData setChatData(BaseData str) {

        BaseData data = new BaseData();
        data.setCmd(str.getCmd());
        data.setSendtype(str.getSendtype());
        data.setUserId(str.getUserId());
        CharBean voiceData = new CharBean();
        voiceData.setDeviceIMEI(ConstantsForChat.DEVICEID);
        voiceData.setSendtime(str.getCharBean().getSendtime());
        voiceData.setCharId(str.getCharBean().getCharId());
        voiceData.setCharLength(str.getCharBean().getCharLength());
        voiceData.setCharContent(str.getCharBean().getCharContent());
        data.setCharBean(voiceData);
        return data;
    }

    /**
     * Bundle key under which RE_SUCCESS_BACK carries its "-1" result.
     */
    public static final String RE_KEY = "re_key";
    public static final String RE_MSGID = "re_msgid";
    /**
     * Handler what sent when a single queued voice fails to send.
     */
    public static final int RE_SUCCESS_BACK = 8;

    public static byte[] file;
    int baosize = 111700;


    /**
     * 消息包的发送
     */
    public synchronized boolean sessionSend(BaseData str) {
        // Cleared before writing, so only a packet received after this send stops the retry timer.
        isSendOk = false;
        boolean falg = false;
        try {
            if (mSession != null) {
                boolean flag = mSession.isConnected();
                if (flag) {
                    // Remembered so the retry timer rewrites this exact packet.
                    this.str = str;
                    mSession.write(str);
                    falg = true;
                    // Each send cancels the previous task and Timer and schedules a fresh one, so
                    // only the latest packet is retried.
                    if (timer != null) {
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                        mTimerTask = new MyTimerTaskforChar();
                        i = 0;
                        timer.cancel();
                        timer = new Timer(true);
                        // First run at 3 s and then every 3 s: at 3 s the packet is written once
                        // more; at 6 s, with still no reply, pending rows are marked failed.
                        timer.schedule(mTimerTask, 3 * 1000, 3 * 1000);
                    }
                } else {
                    // The Handler's what -1 carries the voice file's voiceId as its obj.
                    Toast.makeText(mIntance, R.string.server_time_out, Toast.LENGTH_LONG).show();
                    Message msg = Message.obtain(mHandler, -1, str.getVoiceFile().getVoiceId());
                    msg.sendToTarget();
                }
            } else {
                // With no session, nothing is written and no timer starts; the call only starts a
                // reconnect and returns false.
                initialOpenConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return falg;
    }


    /**
     * Writes the packet only if connected, without touching the timer or isSendOk.
     */
    private boolean reWrite(BaseData str) {
        boolean falg = false;
        if (mSession != null) {
            boolean flag = mSession.isConnected();
            if (flag) {
                mSession.write(str);
                falg = true;
            }
        }

        return falg;
    }

    /**
     * A daemon Timer, so it never keeps the process alive.
     */
    private Timer timer = new Timer(true);


    /**
     * Stops the current Timer. The field stays non-null, so the next sessionSend still creates and
     * schedules a new one.
     */
    public void timerCannel() {
        timer.cancel();
    }

    /**
     * Replaces the Timer so sessionSend can schedule on it again.
     */
    public void newtimer() {
        timer = new Timer(true);
    }

    /**
     * Number of resends made for the current packet; at most one happens before the timer gives
     * up.
     */
    int i = 0;
    /**
     * The task scheduled by the latest sessionSend, cancelled when the next send starts.
     */
    MyTimerTaskforChar mTimerTask;

    /**
     * Must be set before a session opens; most callbacks post to this Handler without a null
     * check.
     */
    public void setHandlerToClient(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Retry task run by the Timer every 3 s after a send until a reply arrives or it gives up.
     */
    private class MyTimerTaskforChar extends TimerTask {

        @Override
        public void run() {
            // Any packet received since the send ends the retries.
            if (isSendOk) {
                cancel();
            } else {
                // i is shared with messageReceived and sessionSend, which set it back to 0 on a
                // cmd 9 reply and on each new send.
                if (i < 1) {
                    try {
                        // First unanswered run: the last packet is written once more.
                        reWrite(str);
                    } catch (Exception e) {
                    }
                    i++;
                } else {
                    // Second unanswered run: give up and reset the counter for the next send.
                    i = 0;
                    Log.e("重写数据失败", isConnection() + "");
                    cancel();
                    // Reconnects only when a session exists but is disconnected; a null session is
                    // left for the next sessionSend.
                    if (mSession != null) {
                        if (!mSession.isConnected()) {
                            closeConnection();
                            initialOpenConnection();
                        }
                    }
                    if (mHandler != null) {
                        // After 200 ms, every outgoing row still at isread "0" and comefrom "0" is
                        // marked "-1", and the Handler is told with what 273.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ContentValues values2 = new ContentValues();
                                values2.put("isread", "-1");
                                mUpdateDBForChat.updateDataToBases(ChatOffLineInfoForChat.class, values2, new String[]{
                                        "0", "0"}, new String[]{"isread", "comefrom"});
                                Message msg2 = Message.obtain(mHandler, 273);
                                msg2.sendToTarget();
                            }
                        }, 200);
                    }
                }

            }


        }
    }
}
