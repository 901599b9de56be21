/*
 * Groups one filter category as three parallel lists: index i in filters, filtersPaths and names
 * describes the same filter. All three must keep the same length and order.
 */
package com.melvalia.cutie.bean;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 一类滤镜：滤镜、预览图路径（file://…）和名字，三者按位置对应
 */
public class FilterBean {
    /**
     * No list is created here; each of the three is null until its setter is called.
     */
    private List<GPUImageFilter> filters;
    private List<String> filtersPaths;
    private List<String> names;

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public List<String> getFiltersPaths() {
        return filtersPaths;
    }

    public void setFiltersPaths(List<String> filtersPaths) {
        this.filtersPaths = filtersPaths;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
