package app.net.entity;

/**
 * The result of VehicleDeleteTask: only the code and message.
 */
public class VehicleDeleteEntity extends HttpEntity {
}
