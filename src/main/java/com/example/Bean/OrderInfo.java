package com.example.Bean;

/**
 * Order the page hands over for WeChat pay (parsed with Gson, so the names are the page's keys).
 */
public class OrderInfo {
    public int wxPayType;
    public String orderID;
    public int questionID;
    public int allTestID;
    public int childTableID;
    public String appName;
    /** Price in yuan. */
    public int price;
    public String prepayId;

    @Override
    public String toString() {
        return "OrderInfo{wxPayType=" + wxPayType + ", orderID='" + orderID + "', questionID=" + questionID
                + ", allTestID=" + allTestID + ", childTableID=" + childTableID + ", appName='" + appName
                + "', price=" + price + ", prepayId='" + prepayId + "'}";
    }
}
