package com.melvalia.cutie.game;

/**
 * What the game page hands to cutie.callPay (JSON): the item, its price in fen and the game's order.
 */
public class GamePayInfo {
    private String title;
    private int fee;
    private String orderId;
    private String para1758;
    private String payNotifyUrl;

    public String getTitle() {
        return title;
    }

    public int getFee() {
        return fee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPara1758() {
        return para1758;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }
}
