/*
 * Stores the login reply's user fields beside the inherited code and message. Only parkUserId,
 * userOpenId and mobileNumber have getters; the other six fields are written by setters but never
 * read back through this class, which has no toString.
 */
package app.net.entity;

/**
 * The login result posted by LoginTask.
 */
public class LoginEntity extends HttpEntity {
    private int userStatus;
    private String parkUserId;
    private int userType;
    private String userNickname;
    private String userOpenId;
    /**
     * memUserId is an int here, while RegisterEntity keeps a field of the same name as a String.
     */
    private int memUserId;
    private String mobileNumber;
    /**
     * loginPwd has a setter only, so this class never hands it back out.
     */
    private String loginPwd;
    private String addTime;

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getParkUserId() {
        return parkUserId;
    }

    public void setParkUserId(String parkUserId) {
        this.parkUserId = parkUserId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public void setMemUserId(int memUserId) {
        this.memUserId = memUserId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
