/*
 * Holds the outcome of a version check: whether the running version is current, its major, minor,
 * hotfix and build parts as strings, a message for the not-current case, a reminder value, an
 * update URI and a user agent. Every String field except updateUri starts as an empty string, so
 * its getter returns "" rather than null until set. UpdateUri starts null.
 */
package com.norvivia.spinner.lib.bean;

public class VersionCheck {
	private String updateUri;
	private String userAgent = "";
	/**
	 * Defaults to false, so an instance no one has filled in reads as not current.
	 */
	private boolean currentVersion;
	private String majorVersion = "";
	private String minorVersion = "";
	private String hotfix = "";
	private String build = "";
	private String notCurrentMessage = "";
	/**
	 * Starts at 0 when never set.
	 */
	private int nextReminder = 0;
	public String getUpdateUri() {
		return updateUri;
	}
	
	public void setUpdateUri(String updateUri) {
		this.updateUri = updateUri;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public boolean isCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(boolean currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}

	public String getHotfix() {
		return hotfix;
	}

	public void setHotfix(String hotfix) {
		this.hotfix = hotfix;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getNotCurrentMessage() {
		return notCurrentMessage;
	}

	public void setNotCurrentMessage(String notCurrentMessage) {
		this.notCurrentMessage = notCurrentMessage;
	}

    public int getNextReminder() {
        return nextReminder;
    }

    public void setNextReminder(int nextReminder) {
        this.nextReminder = nextReminder;
    }
    
    /**
     * Lists the user agent, current flag, version parts and message. UpdateUri and nextReminder
     * are not printed.
     */
    @Override
    public String toString() {
        return "VersionCheck [userAgent=" + userAgent + ", currentVersion="
                + currentVersion + ", majorVersion=" + majorVersion
                + ", minorVersion=" + minorVersion + ", hotfix=" + hotfix
                + ", build=" + build + ", notCurrentMessage="
                + notCurrentMessage + "]";
    }
	
}
