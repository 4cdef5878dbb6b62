package com.sellerel.model;

/**
 * One search-history entry, kept only on the device; a higher level is a more recent search.
 */
public class HistoryVo {

    private String historyName;//Search text
    /**
     * A larger level is newer, so sorting by level descending gives the adapter's newest-first
     * order.
     */
    private int level;//Recency

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
