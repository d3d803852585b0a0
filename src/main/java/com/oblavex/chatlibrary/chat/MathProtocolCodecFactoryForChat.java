package com.oblavex.chatlibrary.chat;

import com.oblavex.chatlibrary.chat.bean.BaseData;
import com.oblavex.chatlibrary.chat.bean.CharBean;
import com.oblavex.chatlibrary.chat.bean.VoiceBean;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The chat socket's codec, the same on both ends (the phone passes false, the server true). A frame
 * is a 4-byte big-endian length and that many bytes of BaseData fields in order; a string or byte
 * array is its length (-1 for null) and its bytes (strings UTF-8); a bean is a presence byte and its
 * fields. Frames may span many reads (a voice file is larger than the read
 * buffer): the decoder keeps the bytes until a whole frame has come. A decoded frame always has a
 * voiceFile and a charBean (empty when the sender had none).
 */
public class MathProtocolCodecFactoryForChat implements ProtocolCodecFactory {
    /** the largest frame accepted (a 16 s voice message is some tens of KB) */
    public static final int MAX_FRAME = 8 * 1024 * 1024;
    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
            byte[] body = toBytes((BaseData) message);
            IoBuffer buffer = IoBuffer.allocate(4 + body.length);
            buffer.putInt(body.length).put(body).flip();
            out.write(buffer);
        }
    };
    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            if (!in.prefixedDataAvailable(4, MAX_FRAME)) {
                return false;
            }
            byte[] body = new byte[in.getInt()];
            in.get(body);
            out.write(fromBytes(body));
            return true;
        }
    };

    /** server: which end uses it (the layout is the same on both). */
    public MathProtocolCodecFactoryForChat(boolean server) {
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    public static byte[] toBytes(BaseData d) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(d.getCmd());
        str(out, d.getSendtype());
        str(out, d.getUserId());
        str(out, d.getMsgId());
        out.writeInt(d.getDataType());
        out.writeInt(d.getRes());
        str(out, d.getData());
        out.writeLong(d.getFilecheckId());
        bin(out, d.getFileContent());
        VoiceBean v = d.getVoiceFile();
        out.writeBoolean(v != null);
        if (v != null) {
            str(out, v.getDeviceIMEI());
            str(out, v.getVoiceId());
            out.writeLong(v.getSendtime());
            out.writeInt(v.getVoicelong());
            out.writeLong(v.getVoicetimeStecp());
            str(out, v.getVoiceType());
            out.writeInt(v.getVoiceLength());
            out.writeInt(v.getBaoCount());
            out.writeInt(v.getBaoNum());
            out.writeInt(v.getBaoLength());
            bin(out, v.getFileContent());
        }
        CharBean c = d.getCharBean();
        out.writeBoolean(c != null);
        if (c != null) {
            str(out, c.getDeviceIMEI());
            str(out, c.getCharId());
            out.writeLong(c.getSendtime());
            out.writeInt(c.getCharLength());
            bin(out, c.getCharContent());
        }
        return bytes.toByteArray();
    }

    public static BaseData fromBytes(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        BaseData d = new BaseData();
        d.setCmd(in.readInt());
        d.setSendtype(str(in));
        d.setUserId(str(in));
        d.setMsgId(str(in));
        d.setDataType(in.readInt());
        d.setRes(in.readInt());
        d.setData(str(in));
        d.setFilecheckId(in.readLong());
        d.setFileContent(bin(in));
        VoiceBean v = new VoiceBean();
        if (in.readBoolean()) {
            v.setDeviceIMEI(str(in));
            v.setVoiceId(str(in));
            v.setSendtime(in.readLong());
            v.setVoicelong(in.readInt());
            v.setVoicetimeStecp(in.readLong());
            v.setVoiceType(str(in));
            v.setVoiceLength(in.readInt());
            v.setBaoCount(in.readInt());
            v.setBaoNum(in.readInt());
            v.setBaoLength(in.readInt());
            v.setFileContent(bin(in));
        }
        d.setVoiceFile(v);
        CharBean c = new CharBean();
        if (in.readBoolean()) {
            c.setDeviceIMEI(str(in));
            c.setCharId(str(in));
            c.setSendtime(in.readLong());
            c.setCharLength(in.readInt());
            c.setCharContent(bin(in));
        }
        d.setCharBean(c);
        return d;
    }

    private static void str(DataOutputStream out, String s) throws IOException {
        bin(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    private static void bin(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b == null ? -1 : b.length);
        if (b != null) {
            out.write(b);
        }
    }

    private static String str(DataInputStream in) throws IOException {
        byte[] b = bin(in);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] bin(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        if (n > in.available()) {
            throw new IOException("bad chat frame");
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }
}
