/*
 * Holds a list of VehicleBean2 beside the inherited code and message; getCars returns that list
 * itself, not a copy, so a caller's edits change it.
 */
package app.net.entity;

import app.park.bean.VehicleBean2;

import java.util.ArrayList;

/**
 * The vehicles posted by VehicleListTask. cars stays null when the list is empty.
 */
public class VehicleListEntity extends HttpEntity {
    private ArrayList<VehicleBean2> cars;

    public ArrayList<VehicleBean2> getCars() {
        return cars;
    }

    public void setCars(ArrayList<VehicleBean2> cars) {
        this.cars = cars;
    }
}
