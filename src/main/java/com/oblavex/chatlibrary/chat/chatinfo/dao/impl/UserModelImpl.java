/*
 * Wraps an ORMLite Dao for Usermodel rows behind the BaseDaoForChat contract and one lazily
 * created shared instance. The Dao is not created here: DataBaseManagerImplForChat.getUserImpl
 * pushes it in through setChatOffLineDaoImpl. That must happen before insert,
 * deleteALLForCondition or getUser runs. getUser is the one lookup that works by column value.
 */
package com.oblavex.chatlibrary.chat.chatinfo.dao.impl;

import android.content.ContentValues;

import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;
import com.oblavex.chatlibrary.chat.db.BaseDaoForChat;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class UserModelImpl implements BaseDaoForChat {

    private Dao<Usermodel, Integer> chatOffLineInfoDao;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to threads that read it without the lock.
     */
    private static volatile UserModelImpl mChatOffLineDaoImpl = null;

    public static UserModelImpl getInstance() {
        if (null == mChatOffLineDaoImpl) {
            // 双重检查加锁创建单例
            synchronized (UserModelImpl.class) {
                if (null == mChatOffLineDaoImpl) {
                    mChatOffLineDaoImpl = new UserModelImpl();
                }
            }
        }
        return mChatOffLineDaoImpl;
    }

    /**
     * Replaces the Dao on every call; until it is first called the field is null.
     */
    public void setChatOffLineDaoImpl(
            Dao<Usermodel, Integer> chatOffLineInfo) {
        this.chatOffLineInfoDao = chatOffLineInfo;
    }

    @Override
    public int insert(Object object) throws SQLException {
        // Any argument that is not a Usermodel throws ClassCastException here. The result is the
        // row count ORMLite's create reports.
        Usermodel LineInfo = (Usermodel) object;
        return chatOffLineInfoDao.create(LineInfo);
    }

    @Override
    public int deleteALLForCondition(String[] collums, String[] args)throws SQLException {
        // Deletes every row queryForAll returns; collums and args are not consulted.
        return chatOffLineInfoDao.delete(chatOffLineInfoDao.queryForAll());
    }

    @Override
    public int update(ContentValues contentValues, String[] collums,String[] args) throws SQLException {
        return 0;
    }


    @Override
    public List<?> queryALLForCondition(String[] collums, String[] args,String orderbycondition, boolean isascor, long idforcondition) throws SQLException {
       return null;
    }

    /**
     * Matches the "userid" column exactly and returns the first matching row. It returns null both
     * when no row matches and when a SQLException is caught and printed.
     */
    public Usermodel getUser(String userid){
        QueryBuilder<Usermodel, Integer> qb = chatOffLineInfoDao
                .queryBuilder();
        Where<Usermodel, Integer> whereCo = qb.where();
        Usermodel usermodel = null;
        try {
            whereCo.eq("userid", userid);
            usermodel = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  usermodel;
    }
    @Override
    public long queryDataCount(String[] collums, String[] args) throws SQLException {
        return 0;
    }
}
