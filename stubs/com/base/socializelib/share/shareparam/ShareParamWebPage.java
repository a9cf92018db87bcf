/*
 * Stand-in for the bilibili share library: a web page share with its thumbnail.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamWebPage extends BaseShareParam {
	private ShareImage thumb;

	public ShareParamWebPage(String form, long shareBizId, int shareBizType, String title, String content,
			String targetUrl) {
		super(form, shareBizId, shareBizType, title, content, targetUrl);
	}

	public void setThumb(ShareImage thumb) {
		this.thumb = thumb;
	}

	@Override
	public ShareImage getShareImage() {
		return thumb;
	}
}
