/*
 * Holds one combined lot-name string beside the inherited code and message; null until set.
 */
package app.net.entity;

/**
 * The lot names returned by ParklotListByIdsTask, joined with ", ".
 */
public class ParkingNameEntity extends HttpEntity {
    private String parkingName;

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }
}
