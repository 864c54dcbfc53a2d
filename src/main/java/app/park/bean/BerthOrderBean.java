/*
 * Plain data holder whose thirteen fields each have a getter and setter pair, and toString prints
 * them all. Nothing is checked or derived: setters store what they receive, reference fields start
 * as null and numeric ones as 0 until set. Times are kept as strings exactly as given, so any
 * parsing or formatting happens in the code that fills or reads the bean.
 */
package app.park.bean;

public class BerthOrderBean extends BaseBean {
    private String mobileNumber;
    private String plateNumber;
    private String berthCode;
    private String berthStartParkingTime;
    private String bargainOrderCode;
    /**
     * actualPrice is an int while payCharge is a double, so only payCharge can hold a fractional
     * value; copying payCharge into actualPrice needs an explicit cast that drops the fraction.
     */
    private int actualPrice;
    private int parkTime;
    /**
     * berthStartParkingTime and startParkingTime are separate fields, and setting one never
     * changes the other.
     */
    private String startParkingTime;
    private String endParkingTime;
    private String parkName;
    private double payCharge;
    private int applyMethod;
    /**
     * actualDuration and parkTime are stored independently; neither is computed from the start and
     * end times.
     */
    private int actualDuration;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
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

    public String getBargainOrderCode() {
        return bargainOrderCode;
    }

    public void setBargainOrderCode(String bargainOrderCode) {
        this.bargainOrderCode = bargainOrderCode;
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getParkTime() {
        return parkTime;
    }

    public void setParkTime(int parkTime) {
        this.parkTime = parkTime;
    }

    public String getStartParkingTime() {
        return startParkingTime;
    }

    public void setStartParkingTime(String startParkingTime) {
        this.startParkingTime = startParkingTime;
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

    public double getPayCharge() {
        return payCharge;
    }

    public void setPayCharge(double payCharge) {
        this.payCharge = payCharge;
    }

    public int getApplyMethod() {
        return applyMethod;
    }

    public void setApplyMethod(int applyMethod) {
        this.applyMethod = applyMethod;
    }

    public int getActualDuration() {
        return actualDuration;
    }

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null', the same as the
        // text "null". Numbers use Java's default form, so a payCharge of 5 shows as 5.0.
        return "BerthOrderBean{" +
                "mobileNumber='" + mobileNumber + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", berthCode='" + berthCode + '\'' +
                ", berthStartParkingTime='" + berthStartParkingTime + '\'' +
                ", bargainOrderCode='" + bargainOrderCode + '\'' +
                ", actualPrice=" + actualPrice +
                ", parkTime=" + parkTime +
                ", startParkingTime='" + startParkingTime + '\'' +
                ", endParkingTime='" + endParkingTime + '\'' +
                ", parkName='" + parkName + '\'' +
                ", payCharge=" + payCharge +
                ", applyMethod=" + applyMethod +
                ", actualDuration=" + actualDuration +
                '}';
    }
}
