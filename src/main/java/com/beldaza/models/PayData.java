/*
 * The game's payment request: an order id, an int price and a free-form ex map, serialized by
 * toJSON for pay results. For example, order-1 at 600 gives myOrderId order-1, productRealPrice
 * 600 and ex as a nested object.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的支付信息，金额以分为单位；ex 中放渠道需要的 NoticeUrl、UserId、AccessKey
 */
public class PayData {
    private String myOrderId = "";
    private int productRealPrice;
    /**
     * getEx returns this map itself, so callers fill it in place; toJSON copies its entries into a
     * nested JSONObject.
     */
    private Map<String, Object> ex = new HashMap<String, Object>();

    public String getMyOrderId() {
        return myOrderId;
    }

    public void setMyOrderId(String myOrderId) {
        this.myOrderId = myOrderId;
    }

    public int getProductRealPrice() {
        return productRealPrice;
    }

    public void setProductRealPrice(int productRealPrice) {
        this.productRealPrice = productRealPrice;
    }

    public Map<String, Object> getEx() {
        return ex;
    }

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("myOrderId", myOrderId);
            object.put("productRealPrice", productRealPrice);
            object.put("ex", new JSONObject(ex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
