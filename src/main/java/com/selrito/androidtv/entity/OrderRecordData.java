/*
 * Reply carrying a list of OrderItemData, created empty and filled in place through its getter.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * 订单记录列表。
 */
public class OrderRecordData extends CommonEntity {
    private ArrayList<OrderItemData> orderList = new ArrayList<OrderItemData>();

    public ArrayList<OrderItemData> getOrderList() {
        return orderList;
    }
}
