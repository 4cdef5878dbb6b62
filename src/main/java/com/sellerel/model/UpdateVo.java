package com.sellerel.model;

import java.util.List;

/**
 * forceUpdate is a String flag, not a boolean, so compare it to the expected text value rather
 * than testing truth.
 */
public class UpdateVo {

    private String forceUpdate;//Whether the update is required
    private int baseVersion;//Base version
    private int forceUpdateVersion;//Need to upgrade version
    private String forceUpdateLink;//Update link
    /**
     * May be null when the update config omits the content list, so check before iterating.
     */
    private List<String> forceVersionContent;//Update content

    /**
     * @return Get if Updates are required
     */
    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    /**
     * @return get update Version
     */
    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public void setForceUpdateVersion(int forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    /**
     * @return get update  url
     */
    public String getForceUpdateLink() {
        return forceUpdateLink;
    }

    public void setForceUpdateLink(String forceUpdateLink) {
        this.forceUpdateLink = forceUpdateLink;
    }

    /**
     * @return Get update content
     */
    public List<String> getForceVersionContent() {
        return forceVersionContent;
    }

    public void setForceVersionContent(List<String> forceVersionContent) {
        this.forceVersionContent = forceVersionContent;
    }
}
