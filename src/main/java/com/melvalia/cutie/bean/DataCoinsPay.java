/*
 * Holds an amount and a payment platform name as plain mutable state. Neither setter checks its
 * input, so zero, negative or null values are kept as given.
 */
package com.melvalia.cutie.bean;

public class DataCoinsPay {
    private double amount;
    private String payment_platform;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPayment_platform() {
        return payment_platform;
    }

    public void setPayment_platform(String payment_platform) {
        this.payment_platform = payment_platform;
    }
}
