/*
 * Stores the registration reply's user fields beside the inherited code and message. All seven
 * fields have setters and none has a getter or toString, so this class keeps them without handing
 * them back.
 */
package app.net.entity;

/**
 * The registration result posted by RegisterTask.
 */
public class RegisterEntity extends HttpEntity {
    private String memUserId;
    private String parkUserId;
    private String userNickname;
    private String mobileNumber;
    private int overagePrice;
    private int freezePrice;
    /**
     * old is a primitive boolean and reads false until set.
     */
    private boolean old;

    public void setMemUserId(String memUserId) {
        this.memUserId = memUserId;
    }

    public void setParkUserId(String parkUserId) {
        this.parkUserId = parkUserId;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOveragePrice(int overagePrice) {
        this.overagePrice = overagePrice;
    }

    public void setFreezePrice(int freezePrice) {
        this.freezePrice = freezePrice;
    }

    public void setOld(boolean old) {
        this.old = old;
    }
}
