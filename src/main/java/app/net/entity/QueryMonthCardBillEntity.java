/*
 * Holds one page of month card bills with paging counts beside the inherited code and message.
 * total and size can be set but not read back here.
 */
package app.net.entity;

import app.park.bean.MonthCardBillBean2;

import java.util.ArrayList;

/**
 * One page of month card bills posted by QueryMonthCardBillTask.
 */
public class QueryMonthCardBillEntity extends HttpEntity {
    private int total;
    private int size;
    /**
     * The page index field is currentPageNum here, where the record entities use pageNum.
     */
    private int currentPageNum;
    private int pages;
    private ArrayList<MonthCardBillBean2> beans;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<MonthCardBillBean2> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<MonthCardBillBean2> beans) {
        this.beans = beans;
    }
}
