/*
 * User-coupon data that BeanParser.parseUserCoupon fills from JSON and that Android can pass
 * between components through Parcelable. writeToParcel writes ten fields and the Parcel
 * constructor reads them back in the same order, while CREATOR is how the framework rebuilds the
 * object. Unlike PayCouponBean2 it has no usability flag, and usageState is a plain int.
 */
package app.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCouponBean2 extends BaseBean implements Parcelable {

    private String cpName;
    private String effTime;
    private String failureTime;
    private String mobileNumber;
    /**
     * The id lists are single strings as received; nothing here splits them into separate ids.
     */
    private String parkingIdList;
    private int relationType;
    private String sectionIdList;
    private int ucId;
    private String ucouponCode;
    private int usageState;

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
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

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getParkingIdList() {
        return parkingIdList;
    }

    public void setParkingIdList(String parkingIdList) {
        this.parkingIdList = parkingIdList;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setSectionIdList(String sectionIdList) {
        this.sectionIdList = sectionIdList;
    }

    public void setUcId(int ucId) {
        this.ucId = ucId;
    }

    public void setUcouponCode(String ucouponCode) {
        this.ucouponCode = ucouponCode;
    }

    public void setUsageState(int usageState) {
        this.usageState = usageState;
    }

    @Override
    public String toString() {
        // Quoted string fields print a null as 'null', and the label reads UserCouponBean, without
        // the 2.
        return "UserCouponBean{" +
                "cpName='" + cpName + '\'' +
                ", effTime='" + effTime + '\'' +
                ", failureTime='" + failureTime + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", parkingIdList='" + parkingIdList + '\'' +
                ", relationType=" + relationType +
                ", sectionIdList='" + sectionIdList + '\'' +
                ", ucId=" + ucId +
                ", ucouponCode='" + ucouponCode + '\'' +
                ", usageState=" + usageState +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cpName);
        dest.writeString(this.effTime);
        dest.writeString(this.failureTime);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.parkingIdList);
        dest.writeInt(this.relationType);
        dest.writeString(this.sectionIdList);
        dest.writeInt(this.ucId);
        dest.writeString(this.ucouponCode);
        dest.writeInt(this.usageState);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one;
     * BeanParser uses this form.
     */
    public UserCouponBean2() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected UserCouponBean2(Parcel in) {
        this.cpName = in.readString();
        this.effTime = in.readString();
        this.failureTime = in.readString();
        this.mobileNumber = in.readString();
        this.parkingIdList = in.readString();
        this.relationType = in.readInt();
        this.sectionIdList = in.readString();
        this.ucId = in.readInt();
        this.ucouponCode = in.readString();
        this.usageState = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR, so it must keep that name.
     */
    public static final Creator<UserCouponBean2> CREATOR = new Creator<UserCouponBean2>() {
        @Override
        public UserCouponBean2 createFromParcel(Parcel source) {
            return new UserCouponBean2(source);
        }

        @Override
        public UserCouponBean2[] newArray(int size) {
            return new UserCouponBean2[size];
        }
    };
}
