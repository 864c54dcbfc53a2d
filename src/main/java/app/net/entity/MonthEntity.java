/*
 * Pairs a month count with its label; it does not extend HttpEntity.
 */
package app.net.entity;

/**
 * One renewal period: the month count sent on renewal and the label shown for it.
 */
public class MonthEntity {
    private int monthId;
    private String monthLabel;

    /**
     * No setters exist, so both values are fixed at construction.
     */
    public MonthEntity(int monthId, String monthLabel) {
        this.monthId = monthId;
        this.monthLabel = monthLabel;
    }

    public int getMonthId() {
        return monthId;
    }

    public String getMonthLabel() {
        return monthLabel;
    }
}
