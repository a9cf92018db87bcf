/*
 * Stand-in for the bilibili share library: an image share.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamImage extends BaseShareParam {
	private ShareImage image;

	public ShareParamImage(String form, long shareBizId, int shareBizType) {
		this(form, shareBizId, shareBizType, null, null, null);
	}

	public ShareParamImage(String form, long shareBizId, int shareBizType, String title, String content,
			String targetUrl) {
		super(form, shareBizId, shareBizType, title, content, targetUrl);
	}

	public void setImage(ShareImage image) {
		this.image = image;
	}

	@Override
	public ShareImage getShareImage() {
		return image;
	}
}
