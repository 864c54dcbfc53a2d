/*
 * Wraps one BerthOrderBean with the inherited code and message; getData returns the held reference
 * itself, not a copy.
 */
package app.net.entity;

import app.park.bean.BerthOrderBean;

/**
 * The current berth order posted by BerthOrderTask; data stays null when there is none.
 */
public class ObjectResultEntity extends HttpEntity {
    private BerthOrderBean data;

    public BerthOrderBean getData() {
        return data;
    }

    public void setData(BerthOrderBean data) {
        this.data = data;
    }
}
