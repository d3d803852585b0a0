/*
 * Holds the process-wide database state for the chat library in static fields: the DataHelper, one
 * ORMLite Dao for each of the two tables, and the two DAO wrapper singletons. getInstance must run
 * first, because it loads the helper and both Daos that the static getters and
 * getChatOffLineDaoImpl and getUserImpl rely on. Each of those two accessors injects the current
 * Dao into its wrapper before returning it. UpdateDBForChat obtains its wrappers from here.
 */
package com.oblavex.chatlibrary.chat.db;

import android.content.Context;

import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.ChatOffLineDaoImplForChat;
import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.UserModelImpl;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DataBaseManagerImplForChat {

    public static DataBaseManagerImplForChat mDataBaseManagerImpl = null;
    public static DataHelper helper = null;
    public static Dao<ChatOffLineInfoForChat, Integer> lineDao = null;
    public static Dao<Usermodel, Integer> userDao = null;
    public static ChatOffLineDaoImplForChat mChatOffLineDaoImpl;
    public static UserModelImpl userImpl;


    public static DataBaseManagerImplForChat getInstance(Context context) {
        if (null == mDataBaseManagerImpl) {
            synchronized (DataBaseManagerImplForChat.class) {
                if (null == mDataBaseManagerImpl) {
                    mDataBaseManagerImpl = new DataBaseManagerImplForChat();
                }
            }
            // Both wrapper singletons are fetched in the branch that found no manager, so later
            // calls reuse the same objects.
            mChatOffLineDaoImpl = ChatOffLineDaoImplForChat.getInstance();
            userImpl = UserModelImpl.getInstance();
        }
        // Kept apart from the manager check so the helper and Daos load on the first call with a
        // context. If getDao throws, the exception is only printed; helper is already set, so
        // later calls skip this block and lineDao or userDao can remain null.
        if (null == helper) {
            helper = DataHelper.getInstance(context);
            try {
                getChatOffLineInfoDao();
                getUserDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDataBaseManagerImpl;
    }

    /**
     * 获取数据库Helper数据封装类。
     */
    public DataHelper getDataHelperToData() {
        return helper;
    }

    /**
     * Needs helper to be set by getInstance; otherwise helper.getDao is called on null. The Dao is
     * cached after the first success.
     */
    public static Dao<ChatOffLineInfoForChat, Integer> getChatOffLineInfoDao()
            throws SQLException {
        if (null == lineDao) {
            lineDao = helper.getDao(ChatOffLineInfoForChat.class);
        }
        return lineDao;
    }

    public static Dao<Usermodel,Integer> getUserDao()
            throws SQLException {
        if(userDao == null){
            userDao = helper.getDao(Usermodel.class);
        }
        return userDao;
    }


    /**
     * 获取ChatOffLineInfoDao操作数据库接口实现类实例化对象。
     */
    public ChatOffLineDaoImplForChat getChatOffLineDaoImpl() {
        // The Dao is set again on every call, so the wrapper always uses what getInstance loaded;
        // if that load failed, the wrapper receives null.
        mChatOffLineDaoImpl.setChatOffLineDaoImpl(lineDao);
        return mChatOffLineDaoImpl;
    }

    public UserModelImpl getUserImpl(){
        userImpl.setChatOffLineDaoImpl(userDao);
        return userImpl;
    }
}
