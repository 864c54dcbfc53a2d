/*
 * Holds a lot's name, codes, opening and weekend times, limits and two RateBean rate plans beside
 * the inherited code and message. Values are stored unchecked, so unset strings and rates stay
 * null and ints stay 0.
 */
package app.net.entity;

import app.park.bean.RateBean;

/**
 * The lot information posted by ParkInfoTask. It is read only through toString.
 */
public class ParkInfoEntity extends HttpEntity {
    private int freeDuration;
    private int limitType;
    private String name;
    /**
     * The open and weekend start and end times are four independent strings; nothing here parses
     * them or checks that a start precedes its end.
     */
    private String openStartTime;
    private String openEndTime;
    private String parkCode;
    private int parkId;
    private String pricingStrategyRemark;
    /**
     * freeDuration, limitType and upperLimit are ints with no range check, so a negative or zero
     * value is kept as given.
     */
    private int upperLimit;
    private String weekendStartTime;
    private String weekendEndTime;
    /**
     * The two rates are held by reference; a later change to a RateBean made elsewhere shows
     * through here.
     */
    private RateBean weekendRate;
    private RateBean workdayRate;

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public void setPricingStrategyRemark(String pricingStrategyRemark) {
        this.pricingStrategyRemark = pricingStrategyRemark;
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    public void setWeekendStartTime(String weekendStartTime) {
        this.weekendStartTime = weekendStartTime;
    }

    public void setWeekendEndTime(String weekendEndTime) {
        this.weekendEndTime = weekendEndTime;
    }

    public void setWeekendRate(RateBean weekendRate) {
        this.weekendRate = weekendRate;
    }

    public void setWorkdayRate(RateBean workdayRate) {
        this.workdayRate = workdayRate;
    }

    @Override
    public String toString() {
        // Joins all thirteen fields; weekendRate and workdayRate are added through string
        // concatenation, which calls their own toString, or prints null when a rate was never set.
        return "ParkInfoEntity{" +
                "freeDuration=" + freeDuration +
                ", limitType=" + limitType +
                ", name='" + name + '\'' +
                ", openStartTime='" + openStartTime + '\'' +
                ", openEndTime='" + openEndTime + '\'' +
                ", parkCode='" + parkCode + '\'' +
                ", parkId=" + parkId +
                ", pricingStrategyRemark='" + pricingStrategyRemark + '\'' +
                ", upperLimit=" + upperLimit +
                ", weekendStartTime='" + weekendStartTime + '\'' +
                ", weekendEndTime='" + weekendEndTime + '\'' +
                ", weekendRate=" + weekendRate +
                ", workdayRate=" + workdayRate +
                '}';
    }
}
