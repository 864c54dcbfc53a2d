/*
 * Base holder for the status code and message that every reply entity inherits; subclasses add
 * only their own fields.
 */
package app.net.entity;

/**
 * The code and message every reply carries. The code starts at -2, the value ParkingTimeActivity
 * reads as a timeout, so an entity returned for an empty reply never reads as success (0).
 */
public class HttpEntity {
    private int code = -2;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Any int overwrites the starting -2.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
