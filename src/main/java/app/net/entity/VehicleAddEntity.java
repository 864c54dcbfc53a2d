/*
 * Stores a plate number and a type as text; both have setters only, so neither is read back here.
 */
package app.net.entity;

/**
 * The result of VehicleAddTask, with the plate it added.
 */
public class VehicleAddEntity extends HttpEntity {
    private String plateNumber;
    private String type;

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setType(String type) {
        this.type = type;
    }
}
