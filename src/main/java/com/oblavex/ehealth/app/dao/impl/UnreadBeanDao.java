/*
 * Static helpers that read and write UnreadPushBean rows. Each call fetches the DAO from the
 * OrmDBHelper bound to the application instance and keeps no state of its own. A SQLException is
 * printed and swallowed, so queries then return null and writes do nothing.
 */
package com.oblavex.ehealth.app.dao.impl;

import com.oblavex.ehealth.app.MainApplication;
import com.oblavex.ehealth.app.dao.OrmDBHelper;
import com.oblavex.ehealth.app.dao.bean.UnreadPushBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class UnreadBeanDao {

    public static UnreadPushBean queryByImei(String imei, int type) {
        UnreadPushBean list = null;
        try {
            Dao<UnreadPushBean, Integer> dao = OrmDBHelper.getHelper(MainApplication.getInstance()).getDao(UnreadPushBean.class);
            // queryForFirst returns the first row matching both imei and msg_type, or null when
            // none match; the same null comes back after a SQLException.
            list = dao.queryBuilder().where().eq("imei", imei).and().eq("msg_type", type).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void update(UnreadPushBean bean) {
        try {
            Dao<UnreadPushBean, Integer> dao = OrmDBHelper.getHelper(MainApplication.getInstance()).getDao(UnreadPushBean.class);
            // The row is matched by the bean's generated id, so the bean should come from a query
            // or from add.
            dao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static UnreadPushBean queryByTel(String user, int type) {
        UnreadPushBean bean = null;
        try {
            Dao<UnreadPushBean, Integer> dao = OrmDBHelper.getHelper(MainApplication.getInstance()).getDao(UnreadPushBean.class);
            // Same lookup as queryByImei, but by the telphone column; null means no match or a
            // failed query.
            bean = dao.queryBuilder().where().eq("telphone", user).and().eq("msg_type", type).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static void add(UnreadPushBean bean) {
        try {
            Dao<UnreadPushBean, Integer> dao = OrmDBHelper.getHelper(MainApplication.getInstance()).getDao(UnreadPushBean.class);
            // ORMLite writes the generated id back into the bean on create, so the same object can
            // later be passed to update.
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
