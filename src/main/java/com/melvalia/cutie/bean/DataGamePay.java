/*
 * Carries the values of one game payment: amount, subject, platform, pid, order id, notify URL and
 * para1758. Each value is read and written through its own getter and setter, with no checks and
 * no derived values.
 */
package com.melvalia.cutie.bean;

public class DataGamePay {
    private double amount;
    private String subject;
    private String payment_platform;
    /**
     * pid is a primitive int, so it reads 0, never null, when it was not set, while the String
     * fields read null.
     */
    private int pid;
    private String order_id;
    private String pay_notify_url;
    private String para1758;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPayment_platform() {
        return payment_platform;
    }

    public void setPayment_platform(String payment_platform) {
        this.payment_platform = payment_platform;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPay_notify_url() {
        return pay_notify_url;
    }

    public void setPay_notify_url(String pay_notify_url) {
        this.pay_notify_url = pay_notify_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPara1758() {
        return para1758;
    }

    public void setPara1758(String para1758) {
        this.para1758 = para1758;
    }
}
