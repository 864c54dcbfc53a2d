/*
 * Holds one page of payment records with its paging numbers and a record type, beside the
 * inherited code and message. pageSize and total have setters only.
 */
package app.net.entity;

import app.park.bean.PayRecordBean2;

import java.util.ArrayList;

/**
 * One page of payment records posted by PaymentRecordsTask.
 */
public class PaymentRecordsEntity extends HttpEntity {
    private int type;
    private int pageNum;
    private int pageSize;
    private int pages;
    private int total;
    private ArrayList<PayRecordBean2> recordBeans;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * With getPageNum and getPages a caller can compare the two to see whether the last page is
     * reached, e.g. pageNum 3 of pages 3.
     */
    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the list itself, so changes a caller makes to it show in this entity.
     */
    public ArrayList<PayRecordBean2> getRecordBeans() {
        return recordBeans;
    }

    public void setRecordBeans(ArrayList<PayRecordBean2> recordBeans) {
        this.recordBeans = recordBeans;
    }
}
