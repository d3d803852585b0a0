/*
 * Stand-in for the watch at the far end of the BLE link (there is no watch here): plugged into the MediaTek
 * WearableManager stand-in, it answers the frames WearablePresenter sends ([cmd][length 2][payload][checksum],
 * behind the "gt_sender gt_receiver 0 <count> " header) from the records a test gives it, keeps what the phone
 * tells it (time zone, profile, weather, lunar day, bound account, firmware), answers the link's handshake
 * (MainService) and takes a firmware file from the FOTA operator, reporting progress and the sent status.
 * Records are read with parameter 1 and dropped once the phone confirms the upload with parameter 0.
 * Frames it starts itself: its profile (cmd 11), a weather request (29), a lunar-day request (42), an ECG file (44/45).
 */
package stubserver;

import android.os.Handler;
import android.os.Looper;

import com.jalrarel.main.MainService;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInWatch implements WearableManager.Device {
    /** What the watch tells the phone it is (getDeviceCode). */
    public String imei = "860000000000011";
    public String bg = "0001";
    public String code = "01020304050607";
    public String softVersion = "1.0";
    public String btName = "W327LC";
    /** The account the watch is bound to (null: none yet). */
    public String boundPhone;
    public boolean answersShakeHand = true;
    /** Records the watch holds: heart {time s, bpm}, bp {time, sys, dia, bpm}, sleep {start, end, type}, steps {time, n}. */
    public final List<long[]> hearts = new ArrayList<>();
    public final List<long[]> bps = new ArrayList<>();
    public final List<long[]> sleep = new ArrayList<>();
    public final List<long[]> steps = new ArrayList<>();
    /** What the phone told it. */
    public int zoneMinutes;
    public int[] profile;
    public final List<String> weather = new ArrayList<>();
    public String[] lunar;
    public String expectedMd5;
    public byte[] firmware;
    public boolean upgrading;

    private final int[] sent = new int[9];
    private byte[] ecg;
    private long[] hrv;
    private String fileId;

    public StandInWatch plugIn() {
        WearableManager.setDevice(this);
        return this;
    }

    @Override
    public void onSend(Controller from, String cmd, byte[] data) {
        if (cmd.startsWith(MainService.SHAKE_HAND_TAG)) {
            if (answersShakeHand) post(("watch " + MainService.SHAKE_HAND_TAG + " ok").getBytes(StandardCharsets.ISO_8859_1));
        } else if (cmd.startsWith("fota")) {
            takeFirmware((FotaOperator) from, data);
        } else {
            frame(data);
        }
    }

    private synchronized void frame(byte[] f) {
        int p = f.length > 4 ? f[3] & 0xff : 0;
        switch (f[0]) {
            case 1:
                zoneMinutes = (short) ((f[7] & 0xff) << 8 | f[8] & 0xff);
                reply(1, 0);
                break;
            case 2:
                profile = new int[]{f[3] & 0xff, f[4] & 0xff, f[5] & 0xff, f[6] & 0xff, (int) num(f, 7, 4)};
                reply(2, 0);
                break;
            case 3:
                records(3, hearts, p, 5, r -> join(bytes(r[0], 4), bytes(r[1], 1)));
                break;
            case 4:
                records(4, bps, p, 10, r -> join(bytes(r[0], 4), bytes(r[1], 2), bytes(r[2], 2), bytes(r[3], 2)));
                break;
            case 6:
                sport(num(f, 3, 4), f[7] & 0xff);
                break;
            case 7:
                if (p == 0) {
                    sleep.subList(0, sent[7]).clear();
                    sent[7] = 0;
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (long[] r : sleep) out.write(join(bytes(r[0], 4), bytes(r[1], 4), bytes(r[2], 1)), 0, 9);
                    sent[7] = sleep.size();
                    reply(7, sleep.isEmpty() ? new byte[1] : out.toByteArray());
                }
                break;
            case 8:
                if (p == 0) hrv = null;
                else sendHrv();
                break;
            case 10:
                reply(10, join(pad(new BigInteger(code, 16).toByteArray(), 7, true), ascii(bg, 4), ascii("1.0", 3), ascii(softVersion, 3), ascii(btName, 20), ascii(imei, 15)));
                break;
            case 16:
                expectedMd5 = text(f, 4, 32);
                reply(16, expectedMd5.matches("[0-9a-fA-F]{32}") ? 0 : 1);
                break;
            case 17:
                upgrading = firmware != null && md5(firmware).equalsIgnoreCase(expectedMd5);
                reply(17, upgrading ? 0 : 1);
                break;
            case 29:
                readWeather(f);
                reply(29, 0);
                break;
            case 35:
            case 36:
                String phone = text(f, 3, 32);
                boolean ok = boundPhone == null || boundPhone.equals(phone);
                if (ok) boundPhone = f[0] == 35 ? phone : null;
                reply(f[0], ok ? new byte[]{0} : join(new byte[]{1}, ascii(boundPhone, 32)));
                break;
            case 42:
                lunar = new String[7];
                int[] at = {3, 13, 23, 33, 43, 53, 153};
                for (int i = 0; i < 7; i++) lunar[i] = text(f, at[i], i < 5 ? 10 : 100);
                break;
            case 43:
                if (p == 0) reply(43, firmware != null && firmware.length == num(f, 5, 4) ? 0 : 1);
                break;
            case 44:
                if (f.length == 5 && ecg != null) {
                    sendEcgData();
                } else if (f.length == 37 && hrv != null) {
                    fileId = text(f, 4, 32);
                    hrv[5] = 1;
                    sendHrv();
                }
                break;
            default:
                break;
        }
    }

    // ---- records ----

    private interface Encoder {
        byte[] encode(long[] record);
    }

    /** p 1: up to 255 records [count][record...] (a zero byte when none); p 0: the sent ones are kept by the phone. */
    private void records(int cmd, List<long[]> list, int p, int size, Encoder encoder) {
        if (p == 0) {
            list.subList(0, sent[cmd]).clear();
            sent[cmd] = 0;
            if (list.isEmpty()) return;
        }
        int n = Math.min(255, list.size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(n);
        for (int i = 0; i < n; i++) out.write(encoder.encode(list.get(i)), 0, size);
        sent[cmd] = n;
        reply(cmd, out.toByteArray());
    }

    /** Steps per half hour from start, up to the last half hour that has any (a zero byte when none). */
    private void sport(long start, int count) {
        long[] slots = new long[count];
        int last = -1;
        for (long[] s : steps) {
            long i = s[0] < start ? -1 : (s[0] - start) / 1800;
            if (i >= 0 && i < count) {
                slots[(int) i] += s[1];
                last = Math.max(last, (int) i);
            }
        }
        if (last < 0) {
            reply(6, new byte[1]);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytes(start, 4), 0, 4);
        out.write(last + 1);
        for (int i = 0; i <= last; i++) out.write(bytes(slots[i], 4), 0, 4);
        reply(6, out.toByteArray());
    }

    // ---- what the watch starts ----

    /** The wearer edited the profile on the watch: height, weight, age, sex, arm. */
    public void sendProfile(int height, int weight, int age, int sex, int arm) {
        reply(11, new byte[]{(byte) height, (byte) weight, (byte) age, (byte) sex, (byte) arm});
    }

    /** The watch asks for the weather of a city. */
    public void askWeather(String city) {
        reply(29, join(new byte[]{1}, city.getBytes(StandardCharsets.UTF_8), new byte[1]));
    }

    /** The watch asks for the lunar day of a time (epoch seconds). */
    public void askLunar(long time) {
        reply(42, bytes(time, 4));
    }

    /** A measured ECG: the file goes first; its analysis {time, age, fatigue, stress, hrv} follows once the phone has filed it. */
    public synchronized void sendEcg(byte[] file, long time, int age, int fatigue, int stress, int hrvValue) {
        ecg = file;
        hrv = new long[]{time, age, fatigue, stress, hrvValue, 0};
        reply(44, join(new byte[]{1, 2}, bytes(file.length, 4)));
    }

    private void sendEcgData() {
        for (int i = 0; i < ecg.length; i += 200) reply(45, Arrays.copyOfRange(ecg, i, Math.min(ecg.length, i + 200)));
        reply(44, join(new byte[]{0, 2}, bytes(ecg.length, 4)));
        ecg = null;
    }

    /** The analysis of the ECG the phone has filed (a zero byte when there is none). */
    private void sendHrv() {
        if (hrv == null || hrv[5] == 0) {
            reply(8, new byte[1]);
        } else {
            reply(8, join(bytes(hrv[0], 4), new byte[]{(byte) hrv[1], (byte) hrv[2], (byte) hrv[3], (byte) hrv[4]}, ascii(fileId, 32)));
        }
    }

    // ---- firmware ----

    private void takeFirmware(FotaOperator fota, byte[] data) {
        boolean whole = expectedMd5 == null || md5(data).equalsIgnoreCase(expectedMd5);
        firmware = whole ? data : null;
        for (int percent = 25; percent <= 100; percent += 25) fota.reportProgress(percent);
        fota.reportStatus(whole ? 2 : -2);
    }

    // ---- frames ----

    /** A one-byte answer to command cmd (0 success, else failure), as the watch sends it. */
    public void reply(int cmd, int result) {
        reply(cmd, new byte[]{(byte) result});
    }

    private void reply(int cmd, byte[] payload) {
        byte[] f = join(new byte[]{(byte) cmd}, bytes(payload.length + 4, 2), payload, new byte[1]);
        int sum = 0;
        for (byte b : f) sum += b;
        f[f.length - 1] = (byte) sum;
        post(join(("gt_sender gt_receiver 0 " + f.length + " ").getBytes(StandardCharsets.ISO_8859_1), f));
    }

    /** Answers arrive later, on the main looper, as the radio's do. */
    private static void post(final byte[] packet) {
        new Handler(Looper.getMainLooper()).post(() -> WearableManager.getInstance().receive(packet));
    }

    private void readWeather(byte[] f) {
        weather.clear();
        int at = 4;
        for (int n = f[3] & 0xff; n > 0; n--) {
            at += 4;
            int len = f[at++] & 0xff;
            String city = new String(f, at, len, StandardCharsets.UTF_8);
            at += len;
            int now = f[at++];
            int high = f[at++];
            int low = f[at++];
            len = f[at++] & 0xff;
            String sky = new String(f, at, len, StandardCharsets.UTF_8);
            at += len;
            len = f[at++] & 0xff;
            String air = new String(f, at, len, StandardCharsets.UTF_8);
            at += len;
            weather.add(city + " " + now + " " + high + "/" + low + " " + sky + " " + air);
        }
    }

    static long num(byte[] f, int at, int count) {
        long v = 0;
        for (int i = 0; i < count; i++) v = v << 8 | f[at + i] & 0xff;
        return v;
    }

    static byte[] bytes(long v, int count) {
        byte[] b = new byte[count];
        for (int i = count - 1; i >= 0; i--, v >>= 8) b[i] = (byte) v;
        return b;
    }

    private static byte[] ascii(String s, int size) {
        return pad(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8), size, false);
    }

    private static byte[] pad(byte[] b, int size, boolean right) {
        byte[] out = new byte[size];
        int n = Math.min(size, b.length);
        System.arraycopy(b, b.length - n, out, right ? size - n : 0, n);
        return out;
    }

    private static String text(byte[] f, int at, int size) {
        int end = at;
        while (end < at + size && end < f.length && f[end] != 0) end++;
        return new String(f, at, end - at, StandardCharsets.UTF_8);
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
