/*
 * Holds three int counters, resource_n, resource_s and duab. Each defaults to 0 and is set or read
 * through its own pair of accessors, with no bounds checks.
 */
package com.melvalia.cutie.bean;

public class DataMosicaResources {
    private int resource_n;
    private int resource_s;
    private int duab;

    public int getResource_n() {
        return resource_n;
    }

    public void setResource_n(int resource_n) {
        this.resource_n = resource_n;
    }

    public int getResource_s() {
        return resource_s;
    }

    public void setResource_s(int resource_s) {
        this.resource_s = resource_s;
    }

    public int getDuab() {
        return duab;
    }

    public void setDuab(int duab) {
        this.duab = duab;
    }
}
