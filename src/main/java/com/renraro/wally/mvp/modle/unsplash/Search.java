/*
 * Holds one page of a search response as read by Gson: the total hit count, the number of pages,
 * and the photos on this page. The @SerializedName values map the JSON keys total, total_pages and
 * results onto these fields. Each with method sets one field and returns this, so a Search can be
 * built in a chain. results starts as an empty list.
 */
package com.renraro.wally.mvp.modle.unsplash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Search {

    @SerializedName("total")
    private int total;
    @SerializedName("total_pages")
    private int totalPages;
    @SerializedName("results")
    @Expose
    private List<Photo> results = new ArrayList<Photo>();

    /**
     * 
     * @return
     *     The total
     */
    public int getTotal() {
        return total;
    }

    /**
     * 
     * @param total
     *     The total
     */
    public Search withTotal(int total) {
        this.total = total;
        return this;
    }

    /**
     * 
     * @return
     *     The totalPages
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * 
     * @param totalPages
     *     The total_pages
     */
    public Search withTotalPages(int totalPages) {
        this.totalPages = totalPages;
        return this;
    }

    /**
     * 
     * @return
     *     The results
     */
    public List<Photo> getResults() {
        return results;
    }

    /**
     * 
     * @param result
     *     The results
     */
    public Search withResults(List<Photo> result) {
        this.results = result;
        return this;
    }


}
