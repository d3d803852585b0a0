/*
 * Routes named actions, each with an optional Bundle of extras, either to PushService through an
 * explicit Intent or to in-process handlers, from one lazily created shared instance. Every public
 * entry point first runs b(Context). It does a one-time setup that stores the application context,
 * computes the e_3 and f_3 flags and records in g_2 whether the current process name equals the
 * package name. Requests are then either started on PushService at once or wrapped in a j object
 * and handed to cn.jiguang.c.f.d, depending on checks made at call time. Log texts, action names
 * and Bundle keys all come from the z table, which the static block fills before the lock c
 * exists.
 */
package cn.jiguang.c.d;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

import java.util.Iterator;
import java.util.List;

public final class i {
    /**
     * Lock for a(). It is assigned only as the last step of the static block, after every z entry
     * has been filled.
     */
    private static Object c;
    /**
     * Holds 23 strings used as log tags, log prefixes, action names, Bundle keys and a system
     * service name. The static block writes each slot exactly once, and the rest of the class only
     * reads them by index.
     */
    static final String[] z = new String[23];
    /**
     * The shared instance returned by a(). It is created on first use and never replaced.
     */
    private static i d_3 = null;
    Context b_3 = null;
    /**
     * Guard that makes b(Context) do its setup once per instance. It is set only after all the
     * other fields have been computed.
     */
    private boolean a_4 = false;
    private boolean e_3 = false;
    /**
     * True only when e_3 is true and cn.jiguang.f.a.q also returns true, both evaluated during
     * setup.
     */
    private boolean f_3 = false;
    /**
     * Set during setup to whether this process's name equals the application's package name.
     */
    boolean g_2 = false;

    /**
     * Creation happens while holding c, so two threads making the first call together still get
     * the same instance.
     */
    public static i a() {
        synchronized (c) {
            if (d_3 == null) {
                d_3 = new i();
            }
        }

        return d_3;
    }

    /**
     * Compares the action against the z entries in a fixed order; the first match wins, and an
     * action that matches none is only logged. Both sending branches check cn.jiguang.c.b.g.a_4:
     * when it holds 0L they call f() on the connection object instead of sending anything.
     */
    static void access$4900(i manager, String action, Bundle bundle) {
        cn.jiguang.d.d.c(i.z[0], i.z[12] + action + i.z[5] + bundle);
        // Hands the stored application context to the connection object before any branch runs, so
        // every handler below sees it.
        cn.jiguang.c.b.e.a().a(manager.b_3);
        if (action.equals(i.z[7])) {
            if (cn.jiguang.c.b.g.a_4.get() == 0L) {
                cn.jiguang.c.b.e.a().f();
            }
        } else if (action.equals(i.z[16])) {
            if (cn.jiguang.c.b.g.a_4.get() == 0L) {
                cn.jiguang.c.b.e.a().f();
            } else {
                // The payload bytes pass through cn.jiguang.c.e.a.a.b.a with mode 1 before
                // sending. A timeout key absent from the Bundle reads as 0 through Bundle.getInt.
                byte[] data = cn.jiguang.c.e.a.a.b.a(bundle.getByteArray(i.z[19]), 1);
                int timeout = bundle.getInt(i.z[10]);
                Protocol.SendData(cn.jiguang.c.b.g.a_4.get(), data, timeout);
            }
        } else if (i.z[8].equals(action)) {
            cn.jiguang.c.b.e.a().b(bundle);
        } else if (i.z[11].equals(action)) {
            cn.jiguang.c.b.e.a().a(bundle);
        } else if (action.equals(i.z[9])) {
            String value = bundle.getString(i.z[17]);
            a.a();
            a.a(manager.b_3, value, cn.jiguang.c.b.g.a_4.get(), bundle, cn.jiguang.c.b.e.a().b());
        } else if (action.equals(i.z[18])) {
            String value = bundle.getString(i.z[17]);
            cn.jiguang.c.b.e.a().a(value, bundle, a_2.f);
        } else if (action.equals(i.z[14])) {
            String value = bundle.getString(i.z[17]);
            cn.jiguang.c.b.e connection = cn.jiguang.c.b.e.a();
            String unusedValue = a_2.f;
            connection.a(value, bundle);
        } else if (action.equals(i.z[20])) {
            byte[] data = bundle.getByteArray(i.z[19]);
            int code = bundle.getInt(i.z[13]);
            String value = bundle.getString(i.z[17]);
            cn.jiguang.c.b.e.a();
            cn.jiguang.c.b.e.a(data, value, code);
        } else {
            cn.jiguang.d.d.g(i.z[0], i.z[15] + action);
        }
    }

    /**
     * The instance argument is not used; the call goes straight to the static c.
     */
    static boolean access$5100(i manager, Context context, String action, Bundle bundle) {
        return c(context, action, bundle);
    }

    /**
     * Setup order matters: e_3 is computed before f_3 because f_3 requires it. When e_3 is false,
     * cn.jiguang.c.b.b.a_4 is reset to 0, and when f_3 is false, f.a().a(context) is called.
     */
    private void b(Context context) {
        if (!this.a_4) {
            this.b_3 = context.getApplicationContext();
            this.e_3 = cn.jiguang.f.a.p(context);
            if (!this.e_3) {
                cn.jiguang.c.b.b.a_4 = 0;
            }

            this.f_3 = this.e_3 && cn.jiguang.f.a.q(context);
            if (!this.f_3) {
                f.a().a(context);
            }

            Context appContext = this.b_3;
            int myPid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ((ActivityManager) appContext.getSystemService(i.z[21])).getRunningAppProcesses();
            String processName = "";
            // Stops at the first running process whose pid equals this process's pid and takes its
            // name for the comparison below.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == myPid) {
                    processName = info.processName;
                    break;
                }
            }

            String packageName = this.b_3.getPackageName();
            // g_2 becomes true only when both names are non-null and equal. A process whose name
            // differs from the package name, for example one with an extra suffix, leaves it
            // false.
            if (processName != null && packageName != null && this.b_3.getPackageName().equals(processName)) {
                this.g_2 = true;
            } else {
                this.g_2 = false;
            }

            // Marked as done last. If any earlier step throws, a_4 stays false and the next call
            // repeats the whole setup.
            this.a_4 = true;
        }
    }

    /**
     * Builds an explicit Intent for PushService, copies the extras only when a Bundle is given,
     * and starts the service. It returns true only if startService returns normally. A
     * SecurityException is logged and turned into false; any other exception reaches the caller.
     */
    static boolean c(Context context, String action, Bundle bundle) {
        boolean started = false;
        try {
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(action);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            context.startService(intent);
            started = true;
        } catch (SecurityException e) {
            cn.jiguang.d.d.h(i.z[0], i.z[6] + e.getMessage());
        }

        return started;
    }

    /**
     * Logs the request, running the bundle's toString only when it is non-null. It then makes sure
     * setup has run and always hands a new j, built from these arguments with flag 1, to
     * cn.jiguang.c.f.d.a().
     */
    public final void a(Context context, String action, Bundle bundle) {
        cn.jiguang.d.d.c(i.z[0],
                i.z[22] + action + i.z[5] +
                        (bundle == null ? i.z[4] : bundle.toString()));
        this.b(context);
        if (this.b_3 == null) {
            this.b_3 = context.getApplicationContext();
        }

        cn.jiguang.c.f.d.a().a(new j(this, context, action, bundle, 1));
    }

    /**
     * Reports e_3, running setup first so that the value is computed on the first call.
     */
    public final boolean a(Context context) {
        this.b(context);
        return this.e_3;
    }

    public final void b(Context context, String action, Bundle bundle) {
        cn.jiguang.d.d.c(i.z[0],
                i.z[1] + action + i.z[5] +
                        (bundle == null ? i.z[4] : bundle.toString()));
        // When JCoreInterface.init(context, false) returns false, the request is dropped after a
        // log line and setup does not run.
        if (!JCoreInterface.init(context, false)) {
            cn.jiguang.d.d.g(i.z[0], i.z[3]);
        } else {
            this.b(context);
            if (context == null) {
                cn.jiguang.d.d.g(i.z[0], i.z[2]);
            } else if (cn.jiguang.c.b.b.c()) {
                c(context, action, bundle);
            } else {
                cn.jiguang.c.f.d.a().a(new j(this, context, action, bundle, 0));
            }
        }
    }

    // Fills the string table by XOR-decoding each entry, then creates the lock.
    static {
        // index is the z slot to fill next, encoded is the current source string and state chooses
        // which slot follows. Starting at -1 sends the first string through the default branch
        // into slot 0.
        int index = 0;
        String encoded = "";
        int state = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            // Each pass of this loop either transforms one character at pos and advances pos, or,
            // once pos has reached the length, finishes the current string.
            while (true) {
                if (decoded == 0) {
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        // The key cycles through five values by position modulo 5. For example,
                        // position 7 gives 7 % 5 = 2 and uses the third case, while positions 0, 5
                        // and 10 all use the first.
                        switch (keyIndex % 5) {
                            case 0: {
                                key = 68;
                                break;
                            }
                            case 1: {
                                key = 4;
                                break;
                            }
                            case 2: {
                                key = 5;
                                break;
                            }
                            case 3: {
                                key = 109;
                                break;
                            }
                            default: {
                                key = 17;
                                break;
                            }
                        }

                        buffer[pos] = (char) (key ^ ch);
                        pos = keyIndex + 1;
                        // For a non-empty array this breaks after every character, so exactly one
                        // character is transformed per pass.
                        if (length != 0) {
                            break;
                        }

                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }

                    decoded = 1;
                    continue;
                }

                // When pos reaches the length, every character has been transformed. The interned
                // result is then stored in z at the current index.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // State k, from 0 to 20, stores slot k+1, then sets index to k+2 and state to
                    // k+1. For example, state 3 stores z[4] and moves on to index 5 and state 4.
                    switch (state) {
                        case 0: {
                            i.z[index] = value;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        }
                        case 1: {
                            i.z[index] = value;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        }
                        case 2: {
                            i.z[index] = value;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        }
                        case 3: {
                            i.z[index] = value;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        }
                        case 4: {
                            i.z[index] = value;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        }
                        case 5: {
                            i.z[index] = value;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        }
                        case 6: {
                            i.z[index] = value;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        }
                        case 7: {
                            i.z[index] = value;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue outer;
                        }
                        case 8: {
                            i.z[index] = value;
                            index = 10;
                            encoded = "";
                            state = 9;
                            continue outer;
                        }
                        case 9: {
                            i.z[index] = value;
                            index = 11;
                            encoded = "";
                            state = 10;
                            continue outer;
                        }
                        case 10: {
                            i.z[index] = value;
                            index = 12;
                            encoded = "";
                            state = 11;
                            continue outer;
                        }
                        case 11: {
                            i.z[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            continue outer;
                        }
                        case 12: {
                            i.z[index] = value;
                            index = 14;
                            encoded = "";
                            state = 13;
                            continue outer;
                        }
                        case 13: {
                            i.z[index] = value;
                            index = 15;
                            encoded = "";
                            state = 14;
                            continue outer;
                        }
                        case 14: {
                            i.z[index] = value;
                            index = 16;
                            encoded = "";
                            state = 15;
                            continue outer;
                        }
                        case 15: {
                            i.z[index] = value;
                            index = 17;
                            encoded = "";
                            state = 16;
                            continue outer;
                        }
                        case 16: {
                            i.z[index] = value;
                            index = 18;
                            encoded = "";
                            state = 17;
                            continue outer;
                        }
                        case 17: {
                            i.z[index] = value;
                            index = 19;
                            encoded = "";
                            state = 18;
                            continue outer;
                        }
                        case 18: {
                            i.z[index] = value;
                            index = 20;
                            encoded = "";
                            state = 19;
                            continue outer;
                        }
                        case 19: {
                            i.z[index] = value;
                            index = 21;
                            encoded = "";
                            state = 20;
                            continue outer;
                        }
                        case 20: {
                            i.z[index] = value;
                            index = 22;
                            encoded = "";
                            state = 21;
                            continue outer;
                        }
                        case 21: {
                            // State 21 stores z[22], the last of the 23 slots, and only then
                            // creates the lock c and leaves both loops.
                            i.z[index] = value;
                            i.c = new Object();
                            break outer;
                        }
                        default: {
                            i.z[index] = value;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                        }
                    }
                }

                decoded = 0;
            }
        }
    }
}
