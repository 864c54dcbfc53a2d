/*
 * Holds the details of a parking order awaiting payment: order and berth codes, park name, plate,
 * parking times kept as strings, prices as doubles, durations as ints, and two coupon lists. It
 * extends HttpEntity, so the shared code and message fields travel with these values. Every field
 * is set and read through plain accessors with no checks or conversions. Nothing in this class
 * fills it, and until a setter runs each field holds its Java default (0, 0.0 or null).
 */
package app.net.entity;

import app.park.bean.PayCouponBean2;

import java.util.ArrayList;

public class ToPayEntity extends HttpEntity {
    /**
     * Stored as a double, while ParkDoPayTask's constructor takes actualPrice as an int, so
     * handing this value over needs a cast that drops the fraction: 12.5 becomes 12.
     */
    private double actualPrice;
    private String bargainOrderCode;
    private String berthCode;
    /**
     * Kept separately from startParkingTime; ParkDoPayTask sends both under their own keys, so
     * neither can stand in for the other.
     */
    private String berthStartParkingTime;
    /**
     * Both coupon lists stay null until their setter runs, and toString then prints "null" for
     * them.
     */
    private ArrayList<PayCouponBean2> canUseCoupons;
    private ArrayList<PayCouponBean2> cannotUseCoupons;
    private String endParkingTime;
    private String parkName;
    /**
     * A plain int with no unit or range enforced here; ParkDoPayTask sends it unchanged as
     * parkTime.
     */
    private int parkTime;
    private double payCharge;
    private String plateNumber;
    private int plateType;
    private String startParkingTime;
    private int applyMethod;
    private int actualDuration;

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getApplyMethod() {
        return applyMethod;
    }

    public void setApplyMethod(int applyMethod) {
        this.applyMethod = applyMethod;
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

    public String getBerthStartParkingTime() {
        return berthStartParkingTime;
    }

    public void setBerthStartParkingTime(String berthStartParkingTime) {
        this.berthStartParkingTime = berthStartParkingTime;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes coupons changes
     * this entity's list too.
     */
    public ArrayList<PayCouponBean2> getCanUseCoupons() {
        return canUseCoupons;
    }

    public void setCanUseCoupons(ArrayList<PayCouponBean2> canUseCoupons) {
        this.canUseCoupons = canUseCoupons;
    }

    public ArrayList<PayCouponBean2> getCannotUseCoupons() {
        return cannotUseCoupons;
    }

    public void setCannotUseCoupons(ArrayList<PayCouponBean2> cannotUseCoupons) {
        this.cannotUseCoupons = cannotUseCoupons;
    }

    public String getEndParkingTime() {
        return endParkingTime;
    }

    public void setEndParkingTime(String endParkingTime) {
        this.endParkingTime = endParkingTime;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getParkTime() {
        return parkTime;
    }

    public void setParkTime(int parkTime) {
        this.parkTime = parkTime;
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

    /**
     * plateType is written only through this setter, and within this class it is read only by
     * toString.
     */
    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    public String getStartParkingTime() {
        return startParkingTime;
    }

    public void setStartParkingTime(String startParkingTime) {
        this.startParkingTime = startParkingTime;
    }

    public int getActualDuration() {
        return actualDuration;
    }

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside quotes, and the coupon lists print through each
        // PayCouponBean2's own toString.
        return "ToPayEntity{" +
                "actualPrice=" + actualPrice +
                ", bargainOrderCode='" + bargainOrderCode + '\'' +
                ", berthCode='" + berthCode + '\'' +
                ", berthStartParkingTime='" + berthStartParkingTime + '\'' +
                ", canUseCoupons=" + canUseCoupons +
                ", cannotUseCoupons=" + cannotUseCoupons +
                ", endParkingTime='" + endParkingTime + '\'' +
                ", parkName='" + parkName + '\'' +
                ", parkTime=" + parkTime +
                ", payCharge=" + payCharge +
                ", plateNumber='" + plateNumber + '\'' +
                ", plateType=" + plateType +
                ", startParkingTime='" + startParkingTime + '\'' +
                ", applyMethod=" + applyMethod +
                ", actualDuration=" + actualDuration +
                '}';
    }
}
