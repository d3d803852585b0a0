/*
 * Routes insert, update, query, delete and count requests to a table's DAO wrapper by finding the
 * entity class in tablelist and switching on its index. The constructor gets the manager through
 * MyApplication and takes both wrappers from it, which binds their Daos before any request. Each
 * method catches SQLException, prints it and returns its default: 0 for counts and affected rows,
 * null for lists. Classes not in tablelist get the same default without touching the database.
 * Only insert and delete handle Usermodel; update, the queries and the counts act on
 * ChatOffLineInfoForChat alone.
 */
package com.oblavex.chatlibrary.chat.db;

import android.content.ContentValues;
import android.content.Context;

import com.oblavex.chatlibrary.chat.MyApplication;
import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.ChatOffLineDaoImplForChat;
import com.oblavex.chatlibrary.chat.chatinfo.dao.impl.UserModelImpl;
import com.oblavex.chatlibrary.chat.chatinfo.model.ChatOffLineInfoForChat;
import com.oblavex.chatlibrary.chat.chatinfo.model.Usermodel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateDBForChat {
    private ChatOffLineDaoImplForChat mChatOffLineDaoImpl;
    /**
     * The list index is the switch key in every method below: ChatOffLineInfoForChat is added
     * first and answers case 0, and Usermodel answers case 1. Reordering the adds would send
     * requests to the wrong wrapper.
     */
    private static ArrayList<Class<?>> tablelist = new ArrayList<Class<?>>();
    private MyApplication mIntance;
    private DataBaseManagerImplForChat mDataBaseManagerImpl;
    private static volatile UpdateDBForChat mUpdateDBForChat;
    private UserModelImpl userimpl;
    /**
     * The order matters: the table classes are registered before the wrappers are fetched, and
     * both wrappers come from the same manager, so they share its static Daos.
     */
    public UpdateDBForChat(Context mContext) {
        tablelist.add(ChatOffLineInfoForChat.class);
        tablelist.add(Usermodel.class);
        // 获取数据库的包装类
        mIntance = MyApplication.getInstance();
        mDataBaseManagerImpl = mIntance.getDataBaseManagerImplForChat(mContext);
        mChatOffLineDaoImpl = mDataBaseManagerImpl.getChatOffLineDaoImpl();
        userimpl = mDataBaseManagerImpl.getUserImpl();
    }

    /**
     * Double-checked locking on a volatile field, so the constructor and its table registration
     * run once per process.
     */
    public static UpdateDBForChat getInstance(Context context) {
        if (null == mUpdateDBForChat) {
            synchronized (UpdateDBForChat.class) {
                if (null == mUpdateDBForChat) {
                    mUpdateDBForChat = new UpdateDBForChat(context);
                }
            }
        }
        return mUpdateDBForChat;
    }




    /**
     * 插入数据
     */
    public int insertToDataBases(Class<?> ObjectClass, Object tmp) {
        int returnValue = 0;
        // indexOf returns -1 for a class that was never registered, and the method then returns 0
        // as if no row were inserted.
        int position = tablelist.indexOf(ObjectClass);
        if (position == -1) {
            return returnValue;
        }
        switch (position) {

            case 0:// 消息通话信息表。
                try {
                    // tmp must match ObjectClass; a mismatched object throws ClassCastException,
                    // which the SQLException handler does not catch.
                    ChatOffLineInfoForChat mChatOffLineInfo = (ChatOffLineInfoForChat) tmp;
                    returnValue = mChatOffLineDaoImpl.insert(mChatOffLineInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    Usermodel usermodel = (Usermodel) tmp;
                    returnValue = userimpl.insert(usermodel);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * 编辑数据
     */
    public int updateDataToBases(Class<?> ObjectClass,
                                 ContentValues values, String[] collums, String[] args) {
        int returnValue = 0;
        int position = tablelist.indexOf(ObjectClass);
        if (position == -1) {
            return returnValue;
        }

        // Only case 0 is handled; a Usermodel request falls to default and returns 0.
        switch (position) {
            case 0:
                try {
                    returnValue = mChatOffLineDaoImpl.update(values, collums,
                            args);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
        return returnValue;
    }

    /**
     * 查询数据
     */
    public List<?> queryDataToBases(Class<?> ObjectClass, String[] collums,
                                    String[] args, String ordaerbycondition,
                                    boolean isascor, long raws) {
        // Null is returned both for an unregistered class and when the query throws, so callers
        // cannot tell these apart from the return value alone.
        List<?> tmp = null;

        int position = tablelist.indexOf(ObjectClass);
        if (position == -1) {
            return tmp;
        }

        switch (position) {

            case 0:
                try {
                    tmp = mChatOffLineDaoImpl.queryALLForCondition(collums,
                            args, ordaerbycondition, isascor, raws);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return tmp;
    }

    /**
     * 删除数据
     */
    public int deleteDataToBases(Class<?> ObjectClass, String[] collums,
                                 String[] args) {
        int returnValue = 0;
        int position = tablelist.indexOf(ObjectClass);
        if (position == -1) {
            return returnValue;
        }
        // There is no default branch; any other position leaves returnValue at 0. For Usermodel
        // the wrapper deletes every row whatever collums and args hold.
        switch (position) {
            case 0:// 消息通话信息表。
                try {
                    returnValue = mChatOffLineDaoImpl.deleteALLForCondition(
                            collums, args);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 1:// 用户表。
                try {
                    returnValue = userimpl.deleteALLForCondition(
                            collums, args);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
        return returnValue;
    }

    /**
     * 查询数据条数
     */
    public long queryDataCountToBases(Class<?> ObjectClass, String[] collums,
                                      String[] args) {
        long count = 0;
        int position = tablelist.indexOf(ObjectClass);
        if (position == -1) {
            return count;
        }

        // Usermodel and unregistered classes both yield a count of 0.
        switch (position) {

            case 0:
                try {
                    count = mChatOffLineDaoImpl
                            .queryDataCount(collums, args);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return count;
    }


    /**
     * Passes a datetime1 to datetime2 range, the isStart flag and the position and pcount values
     * straight to queryDscForCondition on the offline-chat wrapper. The local is named positions
     * so it does not clash with the position parameter.
     */
    public List<?> queryCountToBases(Class<?> ObjectClass,
                                     String[] collums, String[] args,String datetime1, String datetime2,
                                     boolean isStart, long position, long pcount) {
        List<?> tmp = null;
        int positions = tablelist.indexOf(ObjectClass);
        if (positions == -1) {
            return tmp;
        }
        switch (positions) {
            case 0:
                try {
                    tmp = mChatOffLineDaoImpl.queryDscForCondition(collums,
                            args, datetime1, datetime2, isStart, position, pcount);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return tmp;
    }

    /**
     * Forwards userid, lineType and isStart to queryAllForCondition on the offline-chat wrapper;
     * any other registered class returns null.
     */
    public List<?> queryAllToBases(Class<?> ObjectClass,
                                     String userid,
                                     String lineType, boolean isStart) {
        List<?> tmp = null;
        int positions = tablelist.indexOf(ObjectClass);
        if (positions == -1) {
            return tmp;
        }
        switch (positions) {

            case 0:
                try {
                    tmp = mChatOffLineDaoImpl.queryAllForCondition(userid,
                            lineType, isStart);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return tmp;
    }

}
