/*
 * Stand-in for the bilibili share library: what every share carries.
 */
package com.base.socializelib.share.shareparam;

public class BaseShareParam {
	protected final String form;
	protected final long shareBizId;
	protected final int shareBizType;
	protected final String title;
	protected final String content;
	protected final String targetUrl;

	public BaseShareParam(String form, long shareBizId, int shareBizType, String title, String content,
			String targetUrl) {
		this.form = form;
		this.shareBizId = shareBizId;
		this.shareBizType = shareBizType;
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
	}

	/** The image that the share needs, null when it needs none. */
	public ShareImage getShareImage() {
		return null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{form=" + form + ", title=" + title + ", image=" + getShareImage() + "}";
	}
}
