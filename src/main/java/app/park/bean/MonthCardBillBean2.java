/*
 * Plain data holder that extends BaseBean and holds eleven fields, set through setters and printed
 * in full by toString. Besides price, validity, plate and order values it carries a createTime
 * string. Every value is stored exactly as given, with no checks.
 */
package app.park.bean;

public class MonthCardBillBean2 extends BaseBean {
    private String createTime;
    private String parkName;
    /**
     * Prices are doubles, so a value of 30 prints as 30.0 in toString.
     */
    private double orderPrice;
    private double unitPrice;
    private String dailyValidTime;
    private String validStartTime;
    private String validEndTime;
    private String plateNumber;
    /**
     * payStatus starts at 0 and changes only through setPayStatus.
     */
    private int payStatus;
    private String monthCardId;
    private String orderCode;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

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

    public String getValidStartTime() {
        return validStartTime;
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

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setMonthCardId(String monthCardId) {
        this.monthCardId = monthCardId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String toString() {
        // The label reads MonthCardBillBean, without the 2; quoted string fields print a null as
        // 'null'.
        return "MonthCardBillBean{" +
                "createTime='" + createTime + '\'' +
                ", parkName='" + parkName + '\'' +
                ", orderPrice=" + orderPrice +
                ", unitPrice=" + unitPrice +
                ", dailyValidTime='" + dailyValidTime + '\'' +
                ", validStartTime='" + validStartTime + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", payStatus=" + payStatus +
                ", monthCardId='" + monthCardId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                '}';
    }
}
