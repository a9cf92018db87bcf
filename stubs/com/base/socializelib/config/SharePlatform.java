/*
 * Stand-in for the bilibili share library's platforms.
 */
package com.base.socializelib.config;

public enum SharePlatform {
	QQ, QQ_ZONE, WEIXIN, WEIXIN_CIRCL
}
