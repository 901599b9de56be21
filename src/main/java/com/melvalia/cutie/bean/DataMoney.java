/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.melvalia.cutie.bean;

public class DataMoney {
}
