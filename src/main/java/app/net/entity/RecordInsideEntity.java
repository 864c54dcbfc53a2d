/*
 * Exposes paging numbers and a list of ParkRecordBean2 through getters only; no method here writes
 * them, so they read 0, 0 and null.
 */
package app.net.entity;

import app.park.bean.ParkRecordBean2;

import java.util.ArrayList;

/**
 * One page of park records. No task posts it.
 */
public class RecordInsideEntity extends HttpEntity {
    private int pageNum;
    private int pages;
    private ArrayList<ParkRecordBean2> recordBeans;

    public int getPageNum() {
        return pageNum;
    }

    public int getPages() {
        return pages;
    }

    public ArrayList<ParkRecordBean2> getRecordBeans() {
        return recordBeans;
    }
}
