/*
 * Holds an int state and the list of UserCouponBean2 items that go with it, beside the inherited
 * code and message; unset, state is 0 and the list null.
 */
package app.net.entity;

import app.park.bean.UserCouponBean2;

import java.util.ArrayList;

/**
 * The coupons of one state posted by UserCouponsTask.
 */
public class UserCouponsEntity extends HttpEntity {
    private int state;
    private ArrayList<UserCouponBean2> couponBeans;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayList<UserCouponBean2> getCouponBeans() {
        return couponBeans;
    }

    public void setCouponBeans(ArrayList<UserCouponBean2> couponBeans) {
        this.couponBeans = couponBeans;
    }
}
