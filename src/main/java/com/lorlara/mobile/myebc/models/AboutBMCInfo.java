/*
 * Immutable holder for three strings, a title, a body text and a URL. The constructor sets them
 * once and they are only read back through getters. Nothing is validated, so null values pass
 * through.
 */
package com.lorlara.mobile.myebc.models;

/**
 * Hold the title, text and URL of the about screen
 */
public class AboutBMCInfo {
	private final String mAboutTitle;
	private final String mAboutText;
    private final String mAboutUrl;

	public AboutBMCInfo (String aboutTitle, String aboutText, String aboutUrl) {
		mAboutTitle = aboutTitle;
		mAboutText = aboutText;
        mAboutUrl = aboutUrl;
	}

	public String getTitle() {
		return mAboutTitle;
	}

	public String getText() {
		return mAboutText;
	}

    public String getUrl() {
        return mAboutUrl;
    }
}
