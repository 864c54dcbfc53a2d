/*
 * Holds seven integer values that setters fill and toString prints together; none of them is
 * validated.
 */
package app.park.bean;

public class RateBean extends BaseBean {
    private int defaultPrice;
    private int pricingStrategyId;
    private int rateDateType;
    /**
     * rateStartMinute and rateEndMinute are stored independently, so nothing here keeps the start
     * below the end.
     */
    private int rateEndMinute;
    /**
     * ratePrice and defaultPrice are ints, so they cannot hold fractional amounts.
     */
    private int ratePrice;
    private int rateStartMinute;
    private int rateUnit;

    public void setDefaultPrice(int defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public void setPricingStrategyId(int pricingStrategyId) {
        this.pricingStrategyId = pricingStrategyId;
    }

    public void setRateDateType(int rateDateType) {
        this.rateDateType = rateDateType;
    }

    public void setRateEndMinute(int rateEndMinute) {
        this.rateEndMinute = rateEndMinute;
    }

    public void setRatePrice(int ratePrice) {
        this.ratePrice = ratePrice;
    }

    public void setRateStartMinute(int rateStartMinute) {
        this.rateStartMinute = rateStartMinute;
    }

    public void setRateUnit(int rateUnit) {
        this.rateUnit = rateUnit;
    }

    @Override
    public String toString() {
        // Prints all seven as plain integers; a bean with nothing set shows every value as 0.
        return "RateBean{" +
                "defaultPrice=" + defaultPrice +
                ", pricingStrategyId=" + pricingStrategyId +
                ", rateDateType=" + rateDateType +
                ", rateEndMinute=" + rateEndMinute +
                ", ratePrice=" + ratePrice +
                ", rateStartMinute=" + rateStartMinute +
                ", rateUnit=" + rateUnit +
                '}';
    }
}
