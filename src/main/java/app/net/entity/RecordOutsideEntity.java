/*
 * Holds one page of park records with its paging numbers beside the inherited code and message.
 * pageSize and total are written by setters and read back only through toString.
 */
package app.net.entity;

import app.park.bean.ParkRecordBean2;

import java.util.ArrayList;

/**
 * One page of park records posted by RecordOutsideTask.
 */
public class RecordOutsideEntity extends HttpEntity {
    private int pageNum;
    private int pageSize;
    private int pages;
    private int total;
    private ArrayList<ParkRecordBean2> recordBeans;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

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
     * Returns the held list itself, so edits by a caller change this entity.
     */
    public ArrayList<ParkRecordBean2> getRecordBeans() {
        return recordBeans;
    }

    public void setRecordBeans(ArrayList<ParkRecordBean2> recordBeans) {
        this.recordBeans = recordBeans;
    }

    @Override
    public String toString() {
        // recordBeans is printed with the list's own toString, which brackets each element's text,
        // e.g. [a, b]; a null list prints as null.
        return "RecordOutsideEntity{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", pages=" + pages +
                ", total=" + total +
                ", recordBeans=" + recordBeans +
                '}';
    }
}
