/*
 * Plain data holder with fourteen fields that setters fill and toString prints in full. Unlike
 * ParkRecordBean2 and similar beans it extends no base type and does not implement Parcelable, so
 * it cannot be written to a Parcel as it stands. Prices are doubles and statuses are ints, and no
 * field is checked or derived from another.
 */
package app.park.bean;

public class MonthCardBean2 {
    private String parkName;
    /**
     * orderPrice and unitPrice are stored separately; neither is computed from the other here.
     */
    private double orderPrice;
    private double unitPrice;
    private String dailyValidTime;
    private String validStartTime;
    private String validEndTime;
    private String plateNumber;
    /**
     * payStatus and orderStatus are independent ints that read 0 until their setters run.
     */
    private int payStatus;
    private String monthCardId;
    private String mobileNumber;
    private String nickname;
    private String parkId;
    private String orderCode;
    private int orderStatus;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getDailyValidTime() {
        return dailyValidTime;
    }

    public void setDailyValidTime(String dailyValidTime) {
        this.dailyValidTime = dailyValidTime;
    }

    public void setValidStartTime(String validStartTime) {
        this.validStartTime = validStartTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getMonthCardId() {
        return monthCardId;
    }

    public void setMonthCardId(String monthCardId) {
        this.monthCardId = monthCardId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        // The output is labelled MonthCardBean, without the 2, so that is the name to search for
        // in logs; null string fields print as 'null'.
        return "MonthCardBean{" +
                "parkName='" + parkName + '\'' +
                ", orderPrice=" + orderPrice +
                ", unitPrice=" + unitPrice +
                ", dailyValidTime='" + dailyValidTime + '\'' +
                ", validStartTime='" + validStartTime + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", payStatus=" + payStatus +
                ", monthCardId='" + monthCardId + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", nickname='" + nickname + '\'' +
                ", parkId='" + parkId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", orderStatus=" + orderStatus +
                '}';
    }
}
