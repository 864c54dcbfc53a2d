/*
 * Holds a state string and a list of MonthCardBean2 items beside the inherited code and message.
 */
package app.net.entity;

import app.park.bean.MonthCardBean2;

import java.util.ArrayList;

/**
 * The month cards of one order status, posted by QueryMonthCardTask.
 */
public class QueryMonthCardEntity extends HttpEntity {
    /**
     * state is a String here, whereas UserCouponsEntity keeps its state as an int.
     */
    private String state;
    private ArrayList<MonthCardBean2> beans;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<MonthCardBean2> getBeans() {
        return beans;
    }

    public void setBeans(ArrayList<MonthCardBean2> beans) {
        this.beans = beans;
    }
}
