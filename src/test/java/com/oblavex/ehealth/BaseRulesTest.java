/*
 * Tests three shared helpers: how BaseObserver routes each server reply to its callbacks, that the
 * two XmlUtils classes read and write one settings store, and that ACache hands back strings and
 * objects through a fresh ACache.get. The observer's callbacks and the calls it makes on its view
 * all land in one list. A single string comparison then checks which callbacks ran and in what
 * order.
 */
package com.oblavex.ehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblavex.ehealth.base.BaseObserver;
import com.oblavex.mvp.IBaseView;
import com.oblavex.mvp.SimpleResponseInfo;
import com.oblavex.mvp.util.ACache;
import com.oblavex.mvp.util.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The rules of the base classes every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty in each one.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Built by Gson from JSON text, so only result and msg ("m") are set, as the server's JSON
     * would set them.
     */
    private SimpleResponseInfo reply(int result) {
        return new com.google.gson.Gson().fromJson("{\"result\":" + result + ",\"msg\":\"m\"}", SimpleResponseInfo.class);
    }

    private BaseObserver<SimpleResponseInfo> observer() {
        // A dynamic proxy serves as the view: every IBaseView method called on it just records
        // "view." plus the method name, so the test sees the observer's view calls without a
        // screen.
        IBaseView view = (IBaseView) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBaseView.class}, (p, m, a) -> calls.add("view." + m.getName()));
        return new BaseObserver<SimpleResponseInfo>(view) {
            @Override public void onSuccess(SimpleResponseInfo r) { calls.add("success " + r.getMsg()); }
            @Override public void onFail(int flag) { calls.add("fail " + flag); }
            @Override public void onFail(String msg) { calls.add("fail " + msg); }
            @Override public void onCompleted() { calls.add("completed"); }
        };
    }

    @Test
    public void observerSortsTheServersResult() {
        BaseObserver<SimpleResponseInfo> o = observer();
        o.onNext(reply(1));
        o.onNext(reply(-97));
        o.onNext(reply(0));
        o.onError(new IOException("down"));
        // Traced: result 1 gives onSuccess with msg m; -97 gives only the view's tokenFail; 0
        // gives onFail(0); the IOException gives onCompleted and then onFail with the
        // R.string.network text.
        assertEquals("[success m, view.tokenFail, fail 0, completed, fail "
                + RuntimeEnvironment.getApplication().getString(R.string.network) + "]", calls.toString());
    }

    @Test
    public void bothSettingsClassesShareOneStore() {
        // The value is written through the chat library's XmlUtils and read back through the mvp
        // one. Putting null afterwards makes the get return its default "none".
        com.oblavex.chatlibrary.chat.XmlUtils.put("userid", "42");
        assertEquals("42", XmlUtils.get("userid", ""));
        XmlUtils.put("userid", null);
        assertEquals("none", com.oblavex.chatlibrary.chat.XmlUtils.get("userid", "none"));
    }

    @Test
    public void cacheKeepsStringsAndObjects() {
        // The reads below call ACache.get again on the same context, so they pass only if a value
        // put through one handle can be read through another.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("k", "v");
        cache.put("n", Integer.valueOf(7));
        assertEquals("v", ACache.get(RuntimeEnvironment.getApplication()).getAsString("k"));
        // The int 7 is boxed to Integer, so this passes only if the object read back is an Integer
        // equal to 7.
        assertEquals(7, ACache.get(RuntimeEnvironment.getApplication()).getAsObject("n"));
        cache.remove("k");
        assertNull(cache.getAsString("k"));
    }
}
