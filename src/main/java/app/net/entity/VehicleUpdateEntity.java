/*
 * Stores one int update type, set but never read back within this class.
 */
package app.net.entity;

/**
 * The result of VehicleUpdateTask, with the update type it answers.
 */
public class VehicleUpdateEntity extends HttpEntity {
    private int updateType;

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
