package com.oblavex.chatlibrary.chat.chatinfo.dao.impl;

import android.content.ContentValues;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.oblavex.chatlibrary.chat.chatinfo.dao.ChatOffLineDaoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * The chat message table. As in BaseDaoForChat, the first array holds the values and the second the
 * column names they must equal (all conditions and-ed); values are bound as parameters.
 */
public class ChatOffLineDaoImplForChat implements ChatOffLineDaoForChat {
    private static volatile ChatOffLineDaoImplForChat instance;
    private Dao<ChatOffLineInfoForChat, Integer> dao;

    public static ChatOffLineDaoImplForChat getInstance() {
        if (instance == null) {
            synchronized (ChatOffLineDaoImplForChat.class) {
                if (instance == null) {
                    instance = new ChatOffLineDaoImplForChat();
                }
            }
        }
        return instance;
    }

    public void setChatOffLineDaoImpl(Dao<ChatOffLineInfoForChat, Integer> dao) {
        this.dao = dao;
    }

    /** The where clause of the conditions, or null when there are none. */
    private static Where<ChatOffLineInfoForChat, Integer> where(StatementBuilder<ChatOffLineInfoForChat, Integer> sb,
                                                                String[] values, String[] columns) throws SQLException {
        if (values == null || columns == null || columns.length == 0) {
            return null;
        }
        Where<ChatOffLineInfoForChat, Integer> where = sb.where();
        for (int i = 0; i < columns.length; i++) {
            where.eq(columns[i], new SelectArg(values[i]));
        }
        if (columns.length > 1) {
            where.and(columns.length);
        }
        return where;
    }

    @Override
    public int insert(Object values) throws SQLException {
        return dao.create((ChatOffLineInfoForChat) values);
    }

    @Override
    public int deleteALLForCondition(String[] values, String[] columns) throws SQLException {
        DeleteBuilder<ChatOffLineInfoForChat, Integer> db = dao.deleteBuilder();
        where(db, values, columns);
        return db.delete();
    }

    @Override
    public int update(ContentValues cv, String[] values, String[] columns) throws SQLException {
        UpdateBuilder<ChatOffLineInfoForChat, Integer> ub = dao.updateBuilder();
        for (String key : cv.keySet()) {
            Object v = cv.get(key);
            ub.updateColumnValue(key, new SelectArg(v == null ? null : v.toString()));
        }
        where(ub, values, columns);
        return ub.update();
    }

    /**
     * With an order column and a limit, the rows are the last ones in that order (the newest), given
     * ascending when asc is true: a limit of 15 shows the newest 15, oldest first.
     */
    @Override
    public List<?> queryALLForCondition(String[] values, String[] columns, String orderBy, boolean asc,
                                        long limit) throws SQLException {
        QueryBuilder<ChatOffLineInfoForChat, Integer> qb = dao.queryBuilder();
        where(qb, values, columns);
        if (orderBy != null) {
            qb.orderBy(orderBy, false).orderBy("id", false);
        }
        qb.limit(limit);
        List<ChatOffLineInfoForChat> rows = qb.query();
        if (orderBy != null && asc) {
            Collections.reverse(rows);
        }
        return rows;
    }

    @Override
    public long queryDataCount(String[] values, String[] columns) throws SQLException {
        QueryBuilder<ChatOffLineInfoForChat, Integer> qb = dao.queryBuilder();
        where(qb, values, columns);
        return qb.countOf();
    }

    /** Rows whose savetime lies between dt1 and dt2, in savetime order, from row offset on. */
    public List<?> queryDscForCondition(String[] values, String[] columns, String dt1, String dt2, boolean asc,
                                        long offset, long count) throws SQLException {
        QueryBuilder<ChatOffLineInfoForChat, Integer> qb = dao.queryBuilder();
        Where<ChatOffLineInfoForChat, Integer> where = where(qb, values, columns);
        if (where == null) {
            qb.where().between("savetime", new SelectArg(dt1), new SelectArg(dt2));
        } else {
            where.between("savetime", new SelectArg(dt1), new SelectArg(dt2)).and(2);
        }
        return qb.orderBy("savetime", asc).offset(offset).limit(count).query();
    }

    /** The rows of one sender and data type, in savetime order (ascending when isStart). */
    public List<?> queryAllForCondition(String userid, String lineType, boolean isStart) throws SQLException {
        QueryBuilder<ChatOffLineInfoForChat, Integer> qb = dao.queryBuilder();
        qb.where().eq("userid", new SelectArg(userid)).and().eq("datatype", Integer.valueOf(lineType));
        return qb.orderBy("savetime", isStart).query();
    }
}
