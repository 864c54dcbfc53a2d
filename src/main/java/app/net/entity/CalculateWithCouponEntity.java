/*
 * Carries a single int price beside the inherited code and message, 0 until set.
 */
package app.net.entity;

/**
 * The price with a coupon, in cents, posted by CalculateWithCouponTask.
 */
public class CalculateWithCouponEntity extends HttpEntity {
    private int price;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
