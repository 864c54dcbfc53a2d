/*
 * Coupon data that BeanParser.parseCoupon fills from JSON and that can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the nine fields in one
 * fixed order, and CREATOR lets the framework call that constructor to rebuild the object. canUse
 * is not part of the coupon JSON; the parser sets it for each batch.
 */
package app.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayCouponBean2 extends BaseBean implements Parcelable {

    /**
     * couponMoney is kept as a string, so any arithmetic on it needs parsing first.
     */
    private String couponMoney;
    private String cpName;
    private String descriptions;
    private String effTime;
    private String failureTime;
    private int relationType;
    private int ucId;
    private String ucouponCode;
    /**
     * Starts false, so a bean made with the no-argument constructor reads as not usable until
     * setCanUse(true) is called.
     */
    private boolean canUse = false;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one;
     * BeanParser builds beans through this form.
     */
    public PayCouponBean2() {
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getEffTime() {
        return effTime;
    }

    public void setEffTime(String effTime) {
        this.effTime = effTime;
    }

    public String getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(String failureTime) {
        this.failureTime = failureTime;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getUcId() {
        return ucId;
    }

    public void setUcId(int ucId) {
        this.ucId = ucId;
    }

    public void setUcouponCode(String ucouponCode) {
        this.ucouponCode = ucouponCode;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponMoney);
        dest.writeString(this.cpName);
        dest.writeString(this.descriptions);
        dest.writeString(this.effTime);
        dest.writeString(this.failureTime);
        dest.writeInt(this.relationType);
        dest.writeInt(this.ucId);
        dest.writeString(this.ucouponCode);
        // Parcel writes the boolean as one byte: true as 1, false as 0.
        dest.writeByte(this.canUse ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel wrote; any byte other than 0 becomes true. Being protected,
     * it is reached from outside through CREATOR.
     */
    protected PayCouponBean2(Parcel in) {
        this.couponMoney = in.readString();
        this.cpName = in.readString();
        this.descriptions = in.readString();
        this.effTime = in.readString();
        this.failureTime = in.readString();
        this.relationType = in.readInt();
        this.ucId = in.readInt();
        this.ucouponCode = in.readString();
        this.canUse = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel the class, so it must
     * keep that name.
     */
    public static final Creator<PayCouponBean2> CREATOR = new Creator<PayCouponBean2>() {
        @Override
        public PayCouponBean2 createFromParcel(Parcel source) {
            return new PayCouponBean2(source);
        }

        @Override
        public PayCouponBean2[] newArray(int size) {
            return new PayCouponBean2[size];
        }
    };

    @Override
    public String toString() {
        return "PayCouponBean{" +
                "couponMoney='" + couponMoney + '\'' +
                ", cpName='" + cpName + '\'' +
                ", descriptions='" + descriptions + '\'' +
                ", effTime='" + effTime + '\'' +
                ", failureTime='" + failureTime + '\'' +
                ", relationType=" + relationType +
                ", ucId=" + ucId +
                ", ucouponCode='" + ucouponCode + '\'' +
                ", canUse=" + canUse +
                '}';
    }
}
