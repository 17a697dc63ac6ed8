package com.evlalio.newenergy.api;

import java.util.List;

/**
 * One page of a list answer; getData() holds the rows of the page.
 */
public class ApiPage<T> {
    /**
     * Filled by Gson by field name. A field missing from the JSON stays 0 or null, including data.
     */
    private int pageNumber;
    private int pageSize;
    private int total;
    private List<T> data;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getData() {
        return data;
    }
}
