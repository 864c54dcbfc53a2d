/*
 * Keeps the reply's data text, which has a setter but no getter here.
 */
package app.net.entity;

/**
 * The result of BerthBindTask; data is the reply's "data" as text.
 */
public class BerthBindOrderEntity extends HttpEntity {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
