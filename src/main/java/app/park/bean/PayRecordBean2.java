/*
 * Plain data holder for five payment values, each with a getter and setter, all printed by
 * toString.
 */
package app.park.bean;

public class PayRecordBean2 extends BaseBean {

    private String bargainOrderCode;
    private String payDateTime;
    /**
     * payPrice is a double and payDateTime a string kept as given; nothing here formats either
     * one.
     */
    private double payPrice;
    private int payType;
    /**
     * month is a plain int with no range check, so 0 or negative values are stored as they are.
     */
    private int month;

    public String getBargainOrderCode() {
        return bargainOrderCode;
    }

    public void setBargainOrderCode(String bargainOrderCode) {
        this.bargainOrderCode = bargainOrderCode;
    }

    public String getPayDateTime() {
        return payDateTime;
    }

    public void setPayDateTime(String payDateTime) {
        this.payDateTime = payDateTime;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public String toString() {
        // Prints payPrice in Java's default double form, for example 12.5, and quotes the two
        // string fields.
        return "PayRecordBean{" +
                "bargainOrderCode='" + bargainOrderCode + '\'' +
                ", payDateTime='" + payDateTime + '\'' +
                ", payPrice=" + payPrice +
                ", payType=" + payType +
                ", month=" + month +
                '}';
    }
}
