/*
 * Stand-in for the bilibili share library: a text share.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamText extends BaseShareParam {
	public ShareParamText(String form, long shareBizId, int shareBizType, String title, String content,
			String targetUrl) {
		super(form, shareBizId, shareBizType, title, content, targetUrl);
	}
}
