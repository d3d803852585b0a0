/*
 * Common CRUD contract the chat table wrappers implement and UpdateDBForChat calls through.
 * Conditions pass as parallel column-name and value arrays. Queries also take an order column, an
 * ascending flag and a long id value, and every operation may throw SQLException.
 */
package com.oblavex.chatlibrary.chat.db;

import android.content.ContentValues;

import java.sql.SQLException;
import java.util.List;

public interface BaseDaoForChat {
    /**
     * 新增数据
     */
    public int insert(Object values) throws SQLException;

    /**
     * 删除数据
     */
    public int deleteALLForCondition(String[] collums, String[] args)
            throws SQLException;

    /**
     * 更新数据
     */
    public int update(ContentValues values, String[] collums, String[] args)
            throws SQLException;

    /**
     * 查询数据
     */
    public List<?> queryALLForCondition(String[] collums, String[] args,
                                        String orderbycondition, boolean isascor, long idforcondition)
            throws SQLException;

    //查询条数
    public long queryDataCount(String[] collums, String[] args)throws SQLException;
}
