/*
 * Holds the eight values that BeanParser.parseParkRecord copies from a JSON object: names, times
 * and exit status as strings and the plate type as an int. Setters store values unchanged, and
 * toString prints every field.
 */
package app.park.bean;

public class ParkRecordBean2 extends BaseBean {
    private String entranceName;
    private String entranceTime;
    private String exitName;
    private String exitStatus;
    private String exitTime;
    private String parkingName;
    private String plateNumber;
    /**
     * Holds 0 when the source JSON has no plateType, because the parser reads it with optInt.
     */
    private int plateType;

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    public String getEntranceTime() {
        return entranceTime;
    }

    public void setEntranceTime(String entranceTime) {
        this.entranceTime = entranceTime;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    public void setExitStatus(String exitStatus) {
        this.exitStatus = exitStatus;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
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
        // When filled by the parser, a missing string key shows up here as '' rather than 'null',
        // because optString supplies an empty string.
        return "ParkRecordBean{" +
                ", entranceName='" + entranceName + '\'' +
                ", entranceTime='" + entranceTime + '\'' +
                ", exitName='" + exitName + '\'' +
                ", exitStatus='" + exitStatus + '\'' +
                ", exitTime='" + exitTime + '\'' +
                ", parkingName='" + parkingName + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", plateType=" + plateType +
                '}';
    }
}
