/*
 * Stand-in for the chat server (the real one can't be had here): a small working MINA server on
 * 127.0.0.1:8331 speaking the app's chat protocol with the app's own codec (MathProtocolCodecFactoryForChat).
 * It keeps the logged-in sessions, the uploaded voice files, each device's messages and, per user, the
 * new-message notices not yet acknowledged: what one client sends for a device, every other member of
 * that device (its family in the backend's tables, and the watch itself, logged in with its IMEI) receives,
 * now or at its next login.
 */
package stubserver;

import com.oblavex.chatlibrary.chat.MathProtocolCodecFactoryForChat;
import com.oblavex.chatlibrary.chat.bean.BaseData;
import com.oblavex.chatlibrary.chat.bean.CharBean;
import com.oblavex.chatlibrary.chat.bean.VoiceBean;

import com.google.gson.JsonObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatServer extends IoHandlerAdapter {
    public static final int PORT = 8331;
    /** the size of the pieces a voice file is downloaded in */
    public static final int CHUNK = 16 * 1024;

    /** the backend: a device's chat members are its family there (FamilyCommands) */
    private final BackendServer backend;
    private NioSocketAcceptor acceptor;
    private final Map<String, IoSession> online = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<BaseData>> messages = new HashMap<>();
    private final Map<String, List<BaseData>> unacked = new HashMap<>();
    /** every frame received, in order */
    public final List<BaseData> received = Collections.synchronizedList(new ArrayList<BaseData>());
    /** false: frames are taken but nothing is answered (a stalled server) */
    public volatile boolean answering = true;

    public ChatServer(BackendServer backend) {
        this.backend = backend;
    }

    public ChatServer start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MathProtocolCodecFactoryForChat(true)));
        acceptor.setHandler(this);
        acceptor.bind(new InetSocketAddress("127.0.0.1", PORT));
        return this;
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    /** The messages (cmd 11 frames) sent for a device, in order. */
    public synchronized List<BaseData> messages(String imei) {
        return new ArrayList<>(list(messages, imei));
    }

    /** The new-message notices a user has not acknowledged yet. */
    public synchronized List<BaseData> unacked(String userId) {
        return new ArrayList<>(list(unacked, userId));
    }

    private static List<BaseData> list(Map<String, List<BaseData>> map, String key) {
        List<BaseData> l = map.get(key);
        if (l == null) {
            l = new ArrayList<>();
            map.put(key, l);
        }
        return l;
    }

    @Override
    public synchronized void sessionClosed(IoSession session) {
        Object user = session.getAttribute("user");
        if (user != null && online.get(user) == session) {
            online.remove(user);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        session.closeNow();
    }

    @Override
    public synchronized void messageReceived(IoSession session, Object message) {
        BaseData d = (BaseData) message;
        received.add(d);
        if (!answering) {
            return;
        }
        String user = (String) session.getAttribute("user");
        switch (d.getCmd()) {
            case 0:
                session.setAttribute("user", d.getUserId());
                online.put(d.getUserId(), session);
                for (BaseData notice : list(unacked, d.getUserId())) {
                    session.write(notice);
                }
                break;
            case 9: {
                String token = UUID.randomUUID().toString().replace("-", "");
                files.put(token, d.getVoiceFile().getFileContent());
                session.write(frame(9, 0, token));
                break;
            }
            case 11:
                send(user != null ? user : d.getUserId(), d, session);
                break;
            case 10:
                if (d.getRes() == 1) {
                    download(d, session);
                } else {
                    ack(user, d.getData());
                }
                break;
            case 12:
                ack(user, d.getData());
                break;
            default:
                break;
        }
    }

    private void send(String sender, BaseData d, IoSession session) {
        boolean voice = d.getDataType() == 1;
        if (voice && !files.containsKey(d.getData())) {
            BaseData reply = frame(11, 1, null);
            reply.setMsgId(d.getVoiceFile().getVoiceId());
            session.write(reply);
            return;
        }
        String imei = voice ? d.getVoiceFile().getDeviceIMEI() : d.getCharBean().getDeviceIMEI();
        list(messages, imei).add(d);
        BaseData notice = frame(12, 0, voice ? d.getData() : d.getCharBean().getCharId());
        notice.setUserId(imei);
        notice.setMsgId(sender);
        notice.setDataType(d.getDataType());
        VoiceBean v = new VoiceBean();
        if (voice) {
            v.setVoiceId(d.getVoiceFile().getVoiceId());
            v.setSendtime(d.getVoiceFile().getSendtime());
            v.setVoicelong(d.getVoiceFile().getVoicelong());
        } else {
            CharBean c = d.getCharBean();
            v.setSendtime(c.getSendtime());
            notice.setCharBean(c);
        }
        notice.setVoiceFile(v);
        Set<String> to = new LinkedHashSet<>();
        for (JsonObject member : FamilyCommands.members(backend, imei)) {
            JsonObject account = backend.find("accounts", "user_phone", BackendServer.str(member, "user_phone"));
            if (account != null) {
                to.add(BackendServer.str(account, "user_id"));
            }
        }
        to.add(imei);
        to.remove(sender);
        for (String member : to) {
            list(unacked, member).add(notice);
            IoSession s = online.get(member);
            if (s != null) {
                s.write(notice);
            }
        }
        BaseData reply = frame(11, 0, null);
        reply.setMsgId(voice ? d.getVoiceFile().getVoiceId() : d.getCharBean().getCharId());
        session.write(reply);
    }

    private void download(BaseData d, IoSession session) {
        byte[] file = files.get(d.getData());
        if (file == null) {
            return;
        }
        int count = Math.max(1, (file.length + CHUNK - 1) / CHUNK);
        for (int i = 0; i < count; i++) {
            BaseData chunk = frame(10, 0, d.getData());
            chunk.setFilecheckId(d.getFilecheckId());
            VoiceBean v = new VoiceBean();
            v.setBaoNum(i);
            v.setBaoCount(count);
            v.setFileContent(Arrays.copyOfRange(file, i * CHUNK, Math.min(file.length, (i + 1) * CHUNK)));
            v.setBaoLength(v.getFileContent().length);
            chunk.setVoiceFile(v);
            session.write(chunk);
        }
    }

    /** The user has the message whose file token or text id is data. */
    private void ack(String user, String data) {
        List<BaseData> notices = list(unacked, user);
        for (BaseData n : new ArrayList<>(notices)) {
            if (n.getData() != null && n.getData().equals(data)) {
                notices.remove(n);
            }
        }
    }

    private static BaseData frame(int cmd, int res, String data) {
        BaseData f = new BaseData();
        f.setCmd(cmd);
        f.setRes(res);
        f.setData(data);
        f.setSendtype("TX");
        return f;
    }
}
