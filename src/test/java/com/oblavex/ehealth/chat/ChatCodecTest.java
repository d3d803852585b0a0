/*
 * Drives the chat codec directly through MINA's ProtocolCodecSession. Two frames are encoded into
 * the session's encoder queue, gathered into one buffer and fed back to the decoder in reads of at
 * most 50 KiB, so the 180 KiB voice frame is split across several decode calls. The decoder must
 * keep the partial frame between calls and emit both frames whole and in order.
 */
package com.oblavex.ehealth.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblavex.chatlibrary.chat.MathProtocolCodecFactoryForChat;
import com.oblavex.chatlibrary.chat.bean.BaseData;
import com.oblavex.chatlibrary.chat.bean.VoiceBean;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Random;

/** The chat codec: a frame larger than the 50 KiB read buffer arrives in pieces and decodes whole. */
public class ChatCodecTest {
    @Test
    public void frameLargerThanReadBufferRoundTrips() throws Exception {
        MathProtocolCodecFactoryForChat codec = new MathProtocolCodecFactoryForChat(false);
        ProtocolCodecSession session = new ProtocolCodecSession();
        // a stream transport (TCP): a frame may come in several reads
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        // 180 KiB of seeded random bytes makes the content repeatable and means any dropped or
        // shifted byte changes it. At 50 KiB a read, the voice frame alone spans four reads (50 +
        // 50 + 50 + 30).
        byte[] amr = new byte[180 * 1024];
        new Random(1).nextBytes(amr);
        BaseData voice = new BaseData();
        voice.setCmd(9);
        voice.setUserId("7");
        // 2^40 lies beyond the int range, so this field must travel as 64 bits.
        voice.setFilecheckId(1L << 40);
        VoiceBean v = new VoiceBean();
        // A non-ASCII id checks that multi-byte text is encoded and decoded with the same charset.
        v.setVoiceId("语音");
        v.setVoicetimeStecp(1700000000L);
        v.setFileContent(amr);
        voice.setVoiceFile(v);
        // An otherwise empty second frame follows at once, so the last read both ends the voice
        // frame and carries this one.
        BaseData text = new BaseData();
        text.setCmd(0);
        codec.getEncoder(session).encode(session, voice, session.getEncoderOutput());
        codec.getEncoder(session).encode(session, text, session.getEncoderOutput());
        // Every buffer the encoder queued is appended into one auto-expanding buffer, which is
        // then flipped for reading.
        IoBuffer wire = IoBuffer.allocate(400 * 1024).setAutoExpand(true);
        Object part;
        while ((part = session.getEncoderOutputQueue().poll()) != null) {
            wire.put((IoBuffer) part);
        }
        wire.flip();

        ProtocolDecoder decoder = codec.getDecoder(session);
        while (wire.hasRemaining()) {
            // Each read is a fresh buffer holding the next 50 KiB or less, flipped before decoding
            // as a socket read would hand it over.
            int n = Math.min(50 * 1024, wire.remaining());
            IoBuffer read = IoBuffer.allocate(n);
            for (int i = 0; i < n; i++) {
                read.put(wire.get());
            }
            decoder.decode(session, read.flip(), session.getDecoderOutput());
        }
        BaseData got = (BaseData) session.getDecoderOutputQueue().poll();
        assertEquals(9, got.getCmd());
        assertEquals("7", got.getUserId());
        assertEquals(1L << 40, got.getFilecheckId());
        assertEquals("语音", got.getVoiceFile().getVoiceId());
        assertEquals(1700000000L, got.getVoiceFile().getVoicetimeStecp());
        assertArrayEquals(amr, got.getVoiceFile().getFileContent());
        BaseData second = (BaseData) session.getDecoderOutputQueue().poll();
        assertEquals(0, second.getCmd());
        // The test expects the empty frame to decode with no user id but with non-null voice and
        // text beans.
        assertEquals(null, second.getUserId());
        assertNotNull(second.getVoiceFile());
        assertNotNull(second.getCharBean());
        // Exactly two frames: the split voice frame must not yield a stray or duplicate object.
        assertTrue(session.getDecoderOutputQueue().isEmpty());
    }
}
