/*
 * Holds one parking order as thirteen plain fields filled through setters, plus the inherited code
 * and message. Setters store values without checks, so strings stay null and numbers stay 0 until
 * set. orderStatus and plateType have setters but no getters, so outside code sees them only
 * through toString. The field set matches OrderCalculateEntity one for one.
 */
package app.net.entity;

/**
 * The order of one plate, posted by CalcByPlateTask.
 */
public class CalcByPlateEntity extends HttpEntity {
    private String bargainOrderCode;
    /**
     * bargainOrderType is an int code whose values are not interpreted in this class.
     */
    private int bargainOrderType;
    private String berthCode;
    private int orderStatus;
    private String parkCode;
    /**
     * parkHours, parkMins and parkSeconds are three independent ints; nothing here combines or
     * normalizes them, so 1, 75 and 0 would be kept exactly as given.
     */
    private int parkHours;
    private int parkMins;
    private String parkName;
    private int parkSeconds;
    /**
     * payCharge is the only floating-point field, a double, unlike the int time fields.
     */
    private double payCharge;
    private String plateNum;
    private int plateType;
    /**
     * startTime is kept as raw text; no parsing or format check happens here.
     */
    private String startTime;

    public String getBargainOrderCode() {
        return bargainOrderCode;
    }

    public void setBargainOrderCode(String bargainOrderCode) {
        this.bargainOrderCode = bargainOrderCode;
    }

    public int getBargainOrderType() {
        return bargainOrderType;
    }

    public void setBargainOrderType(int bargainOrderType) {
        this.bargainOrderType = bargainOrderType;
    }

    public String getBerthCode() {
        return berthCode;
    }

    public void setBerthCode(String berthCode) {
        this.berthCode = berthCode;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public int getParkHours() {
        return parkHours;
    }

    public void setParkHours(int parkHours) {
        this.parkHours = parkHours;
    }

    public int getParkMins() {
        return parkMins;
    }

    public void setParkMins(int parkMins) {
        this.parkMins = parkMins;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public int getParkSeconds() {
        return parkSeconds;
    }

    public void setParkSeconds(int parkSeconds) {
        this.parkSeconds = parkSeconds;
    }

    public double getPayCharge() {
        return payCharge;
    }

    public void setPayCharge(double payCharge) {
        this.payCharge = payCharge;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Lists every field, including the two without getters; string fields are quoted, and a
        // null string prints as the word null inside the quotes, e.g. berthCode='null'.
        return "CalcByPlateEntity{" +
                "bargainOrderCode='" + bargainOrderCode + '\'' +
                ", bargainOrderType=" + bargainOrderType +
                ", berthCode='" + berthCode + '\'' +
                ", orderStatus=" + orderStatus +
                ", parkCode='" + parkCode + '\'' +
                ", parkHours=" + parkHours +
                ", parkMins=" + parkMins +
                ", parkName='" + parkName + '\'' +
                ", parkSeconds=" + parkSeconds +
                ", payCharge=" + payCharge +
                ", plateNum='" + plateNum + '\'' +
                ", plateType=" + plateType +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
