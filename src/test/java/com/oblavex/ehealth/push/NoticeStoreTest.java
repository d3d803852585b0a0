package com.oblavex.ehealth.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblavex.ehealth.app.dao.OrmDBHelper;
import com.oblavex.ehealth.app.dao.bean.FamilyOrderBean;
import com.oblavex.ehealth.app.dao.bean.UnreadPushBean;
import com.oblavex.ehealth.app.dao.impl.HomeContactOrderDaoImpl;
import com.oblavex.ehealth.app.dao.impl.UnreadBeanDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local store: the family order per watch and user, the unread marks per watch or user and kind. */
@RunWith(RobolectricTestRunner.class)
public class NoticeStoreTest {

    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(OrmDBHelper.class, "instance", null);
    }

    private static FamilyOrderBean order(String imei, String user, String tel, int seq) {
        FamilyOrderBean b = new FamilyOrderBean();
        b.setImei(imei);
        b.setUsertelphone(user);
        b.setTelphone(tel);
        b.setRelative_id("r" + tel);
        b.setSeq(seq);
        return b;
    }

    private static List<String> tels(List<FamilyOrderBean> rows) {
        List<String> out = new ArrayList<>();
        for (FamilyOrderBean b : rows) {
            out.add(b.getTelphone());
        }
        return out;
    }

    @Test
    public void theFamilyOrderIsKeptPerWatchAndUserInSeqOrder() {
        HomeContactOrderDaoImpl.addAll(Arrays.asList(order("W1", "U1", "555", 2), order("W1", "U1", "444", 1),
                order("W1", "U2", "333", 0)));
        HomeContactOrderDaoImpl.insert(order("W1", "U1", "666", 0));
        assertEquals(Arrays.asList("666", "444", "555"), tels(HomeContactOrderDaoImpl.queryByUser("W1", "U1")));
        HomeContactOrderDaoImpl.deleteByUser("W1", "U1");
        assertEquals(0, HomeContactOrderDaoImpl.queryByUser("W1", "U1").size());
        assertEquals(Arrays.asList("333"), tels(HomeContactOrderDaoImpl.queryByUser("W1", "U2")));
    }

    @Test
    public void unreadMarksAreFoundByWatchOrUserAndKind() {
        UnreadPushBean bean = new UnreadPushBean();
        bean.setImei("W2");
        bean.setTelphone("U3");
        bean.setMsg_type(UnreadPushBean.PUBLIC);
        bean.setNumber(4);
        UnreadBeanDao.add(bean);
        assertNull(UnreadBeanDao.queryByImei("W2", UnreadPushBean.AUDIT));
        bean.setNumber(5);
        UnreadBeanDao.update(bean);
        assertEquals(5, UnreadBeanDao.queryByImei("W2", UnreadPushBean.PUBLIC).getNumber());
        assertEquals("W2", UnreadBeanDao.queryByTel("U3", UnreadPushBean.PUBLIC).getImei());
    }
}
