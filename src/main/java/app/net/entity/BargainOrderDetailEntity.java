/*
 * Holds an order id as text and a park time as an int, next to the inherited code and message;
 * parkTime reads 0 until set.
 */
package app.net.entity;

/**
 * The order id and park time posted by BargainOrderDetailTask.
 */
public class BargainOrderDetailEntity extends HttpEntity {
    private String orderId;
    private int parkTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getParkTime() {
        return parkTime;
    }

    public void setParkTime(int parkTime) {
        this.parkTime = parkTime;
    }
}
