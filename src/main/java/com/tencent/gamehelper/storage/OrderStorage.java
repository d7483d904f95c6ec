/*
 * Stores order records (Orders) in the current user's database and finds or removes them by order
 * id, callback state, game and type. Reads go through getSelectItemList from the Storage base
 * class, while deletes call SQLiteDatabase.delete directly on Orders.dbInfo.tableName. Every query
 * and delete here filters on f_type.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.utils.DebugLog;

import java.util.List;

public class OrderStorage extends Storage<Orders> {

    private static OrderStorage mInstance;

    private OrderStorage() {

    }

    /**
     * Creates the single instance lazily, checking again under the class lock so that concurrent
     * first calls build one object.
     */
    public static OrderStorage getInstance() {
        if (mInstance == null) {
            synchronized (OrderStorage.class) {
                if (mInstance == null) {
                    mInstance = new OrderStorage();
                }
            }
        }
        return mInstance;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Orders.dbInfo;
    }

    @Override
    public Orders getNewItem() {
        return new Orders();
    }

    /**
     * Add, modify and delete all return null, so no event id is given for order changes.
     */
    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }


    public Orders getOrder(String orderId, int type){
        String where = "f_orderId = ? AND f_type = ?";
        String[] args = new String[]{orderId+"", type +""};
        List<Orders> list = getSelectItemList(where, args);
        // Returns the first matching order, or null when none matches.
        if(list != null && list.size()>0) {
            return list.get(0);
        }
        return null;
    }

    public boolean isCallbackStateExist(int callbackState, int type) {
        String where = "f_callbackState = ? AND f_type = ?";
        String[] args = new String[]{callbackState+"", type +""};
        List<Orders> list = getSelectItemList(where, args);
        // True when at least one order of this type has the given callback state.
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }


    public void deleteOrder(String orderId, int type){
        String where = "f_orderId = ? AND f_type = ?";
        String[] args = new String[]{orderId, type + ""};
        // The delete count is only logged, not returned to the caller.
        int delCount = StorageManager.getInstance().getCurDb().delete(Orders.dbInfo.tableName,where,args);
        DebugLog.log("delcount", "" + delCount);
    }

    public void deleteOrderByType(int type){
        String where = "f_type = ?";
        String[] args = new String[]{type + ""};
        // Removes every order of the type, across all games.
        int delCount = StorageManager.getInstance().getCurDb().delete(Orders.dbInfo.tableName, where, args);
        DebugLog.log("delcount", "" + delCount);
    }

    /**
     * 根据type, gameId来查找所有订单信息
     */
    public List<Orders> getOrders(int type, int gameId) {
        String where = "f_type = ? AND f_gameId = ?";
        String[] args = new String[]{type+"", gameId+""};
        return getSelectItemList(where, args);
    }
}
