/*
 * Vehicle binding data that BeanParser.parseVehicleBind fills from JSON, made Parcelable so it can
 * be passed between Android components. writeToParcel writes seven fields and the Parcel
 * constructor reads them back in the same order, with CREATOR as the framework's way in. Flags
 * such as bindStatus and isAutomatic are ints, not booleans.
 */
package app.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleBean2 extends BaseBean implements Parcelable {
    private int bindStatus;
    /**
     * As an int, it holds whatever number the server sends, and the parser leaves it 0 when the
     * key is absent.
     */
    private int isAutomatic;
    private int mebBindVehicleInfoId;
    private String mobile;
    private String parkUserId;
    private String plateNumber;
    private int plateType;

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getIsAutomatic() {
        return isAutomatic;
    }

    public void setIsAutomatic(int isAutomatic) {
        this.isAutomatic = isAutomatic;
    }

    public int getMebBindVehicleInfoId() {
        return mebBindVehicleInfoId;
    }

    public void setMebBindVehicleInfoId(int mebBindVehicleInfoId) {
        this.mebBindVehicleInfoId = mebBindVehicleInfoId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setParkUserId(String parkUserId) {
        this.parkUserId = parkUserId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setPlateType(int plateType) {
        this.plateType = plateType;
    }

    @Override
    public String toString() {
        // The label reads VehicleBean, without the 2; null strings print as 'null'.
        return "VehicleBean{" +
                "bindStatus=" + bindStatus +
                ", isAutomatic=" + isAutomatic +
                ", mebBindVehicleInfoId=" + mebBindVehicleInfoId +
                ", mobile='" + mobile + '\'' +
                ", parkUserId='" + parkUserId + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", plateType=" + plateType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bindStatus);
        dest.writeInt(this.isAutomatic);
        dest.writeInt(this.mebBindVehicleInfoId);
        dest.writeString(this.mobile);
        dest.writeString(this.parkUserId);
        dest.writeString(this.plateNumber);
        dest.writeInt(this.plateType);
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one;
     * BeanParser uses this form.
     */
    public VehicleBean2() {
    }

    /**
     * Mirrors writeToParcel field by field; being protected, it is reached from outside through
     * CREATOR.
     */
    protected VehicleBean2(Parcel in) {
        this.bindStatus = in.readInt();
        this.isAutomatic = in.readInt();
        this.mebBindVehicleInfoId = in.readInt();
        this.mobile = in.readString();
        this.parkUserId = in.readString();
        this.plateNumber = in.readString();
        this.plateType = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel the class, so it must
     * keep that name.
     */
    public static final Creator<VehicleBean2> CREATOR = new Creator<VehicleBean2>() {
        @Override
        public VehicleBean2 createFromParcel(Parcel source) {
            return new VehicleBean2(source);
        }

        @Override
        public VehicleBean2[] newArray(int size) {
            return new VehicleBean2[size];
        }
    };
}
