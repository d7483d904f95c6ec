package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.storage.OrderStorage;

/**
 * Orders the user has placed and whose outcome is not known yet.
 */
public class OrderManager {

    private static volatile OrderManager sInstance;

    private OrderManager() {
    }

    public static OrderManager getInstance() {
        if (sInstance == null) {
            synchronized (OrderManager.class) {
                if (sInstance == null) {
                    sInstance = new OrderManager();
                }
            }
        }
        return sInstance;
    }

    public void addOrder(String orderId, int type, int gameId) {
        Orders order = new Orders();
        order.f_orderId = orderId;
        order.f_type = type;
        order.f_gameId = gameId;
        order.f_createTime = System.currentTimeMillis();
        OrderStorage.getInstance().addOrUpdate(order);
    }

    public void delOrder(String orderId, int type) {
        OrderStorage.getInstance().deleteOrder(orderId, type);
    }

    public void delOrderByType(int type) {
        OrderStorage.getInstance().deleteOrderByType(type);
    }
}
