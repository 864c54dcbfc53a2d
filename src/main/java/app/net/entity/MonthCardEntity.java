/*
 * Holds the renewed card's id as text beside the inherited code and message; null until set.
 */
package app.net.entity;

/**
 * The renewed month card posted by RenewMonthTask.
 */
public class MonthCardEntity extends HttpEntity {
    private String monthCardId;

    public String getMonthCardId() {
        return monthCardId;
    }

    public void setMonthCardId(String monthCardId) {
        this.monthCardId = monthCardId;
    }
}
