/*
 * Holds one order's detail fields beside the inherited code and message. actualDuration,
 * actualPrice, berthStartParkingTime and plateType have setters only, so this class never hands
 * them back; the rest have getters. Nothing is checked, so unset strings read null and numbers 0.
 */
package app.net.entity;

/**
 * The order details posted by OrderDetailTask.
 */
public class OrderDetailEntity extends HttpEntity {
    private int actualDuration;
    /**
     * actualPrice and refundPrice are ints while payCharge is a double, so comparing or
     * subtracting them widens the ints to double first.
     */
    private int actualPrice;
    private String bargainOrderCode;
    private String berthCode;
    /**
     * The berth start and end times and startParkingTime are separate text fields; nothing here
     * relates or parses them.
     */
    private String berthEndParkingTime;
    private String berthStartParkingTime;
    private double payCharge;
    /**
     * The plate field is plateNumber here, not plateNum as in the order entities.
     */
    private String plateNumber;
    private int plateType;
    private int refundPrice;
    private String startParkingTime;

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getBargainOrderCode() {
        return bargainOrderCode;
    }

    public void setBargainOrderCode(String bargainOrderCode) {
        this.bargainOrderCode = bargainOrderCode;
    }

    public String getBerthCode() {
        return berthCode;
    }

    public void setBerthCode(String berthCode) {
        this.berthCode = berthCode;
    }

    public String getBerthEndParkingTime() {
        return berthEndParkingTime;
    }

    public void setBerthEndParkingTime(String berthEndParkingTime) {
        this.berthEndParkingTime = berthEndParkingTime;
    }

    public void setBerthStartParkingTime(String berthStartParkingTime) {
        this.berthStartParkingTime = berthStartParkingTime;
    }

    public double getPayCharge() {
        return payCharge;
    }

    public void setPayCharge(double payCharge) {
        this.payCharge = payCharge;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    public int getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(int refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getStartParkingTime() {
        return startParkingTime;
    }

    public void setStartParkingTime(String startParkingTime) {
        this.startParkingTime = startParkingTime;
    }
}
