/*
 * Serializable bean describing one share request: a type string, generic title, description, url,
 * image and content, separate overrides for two chat targets and one space target, plus integer
 * switches for debug and login. The static string is a JSON template of the same shape with type
 * webShare, a five-entry share list and every text field empty. The nested enums name type and
 * status values, but the type field is a plain String, so nothing in this class converts between
 * them.
 */
package com.evnotra.energy.share;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareContent implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	//h5页面分享
	public static final String DEFAULT_EMPTY_SHARECONTENT  = "{\"type\":\"webShare\",\"shareList\": [\"ShareTypeSinaWeibo\",\"ShareTypeQQSpace\",\"ShareTypeWeixinSession\",\"ShareTypeWeixinTimeline\",\"ShareTypeQQFriend\"],\"content\":\"\",\"url\":\"\",\"title\":\"\",\"description\":\"\",\"image\":\"\"}";

	/**
	 * Constant names match strings expected in type, though no code here maps the enum to the
	 * field.
	 */
	public static enum WebType{
		askCode,
		getCode,
		webShare,
		shop,
		readThread,
		postThread,
		weixinLogin,
		goToXingFuShengHuo
	}
	
	public static enum WebStauts{
		ERROR,
		FINISH,
		START,
	}
	
	//分享列表
	ArrayList<String> shareList;
	/**
	 * 分享类型 我们规定 askCode            提示输入邀请码为邀请分享 
	 * 		   getCode               获取邀请码来分享
	 * 		   webShare              内置h5网页内容分享
	 * 		   shop                  店铺分享
	 * 		   readThread            阅读界面
	 * 		   postThread            发布界面
	 */
	private String type;
	
	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * Free-text description kept apart from title and content; only toString reads it in this
	 * class.
	 */
	private String description;
	
	/**
	 * 如果是url分享  那么这里存储的是url 
	 */
	private String url;
	
	/**
	 * 分享图片
	 */
	private String image;
	
	/**
	 * 如果是文字分享，会直接提供文字 如果是webShare类型会提供json其中包括内容：分享方式   内容  分享到的url 标题  分享图片
	 */
	private String content;
	
	/**
	 * 来源 
	 *
	 */
	private String from;
	
	/**
	 * 微信分享链接内容（和content不一样
	 */
	private String weixinSessionContent;
	
	/**
	 * 微信分享链接标题（和title不一样
	 */
	private String weixinSessionTitle;
	
	/**
	 * 微信分享链接url（和url不一样
	 */
	private String weixinSessionUrl;

	/**
	 * 微信分享链接image（和image不一样
	 */
	private String weixinSessionImage;

	/**
	 * 微信分享朋友圈链接内容（和content不一样
	 */
	private String weixinTimelineContent;
	
	/**
	 * 微信分享朋友圈链接title（和title不一样
	 */
	private String weixinTimelineTitle;
	
	/**
	 * 微信分享朋友圈链接url（和url不一样
	 */
	private String weixinTimelineUrl;

	/**
	 * 微信分享朋友圈链接image（和image不一样
	 */
	private String weixinTimelineImage;

	/**
	 * qq空间分享链接title
	 */
	private String qqSpaceTitle;
	/**
	 * Link used for the qqSpace target instead of the generic url.
	 */
	private String qqSpaceUrl;
	/**
	 * Image used for the qqSpace target instead of the generic image.
	 */
	private String qqSpaceImage;

	//========下面是扩展字段
	//是否开启debug模式 调试share
	private int debug;
	//是否调用微信登录
	private int weixinLogin;
	//网页按钮标识
	private String bzWebviewBtn;

	public String getContent() {
		return content;
	}

	/**
	 * Kept as int, so callers compare against a number rather than testing a boolean.
	 */
	public int getDebug() { return debug; }

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getWeixinLogin() { return weixinLogin; }

	/**
	 * Prints every field including shareList; the label for bzWebviewBtn is spelled bzWebViewBtn,
	 * so log searches need that spelling.
	 */
	@Override
	public String toString() {
		return "ShareContent [type=" + type + ", title=" + title + ", description=" + description + ", url=" + url
				+ ", image=" + image + ", content=" + content + ", from=" + from + ", weixinSessionContent="
				+ weixinSessionContent + ", weixinSessionTitle=" + weixinSessionTitle + ", weixinSessionUrl="
				+ weixinSessionUrl + ", weixinSessionImage=" + weixinSessionImage +", weixinTimelineContent="
				+ weixinTimelineContent + ", weixinTimelineTitle=" + weixinTimelineTitle + ", weixinTimelineUrl="
				+ weixinTimelineUrl + ", weixinTimelineImage=" + weixinTimelineImage + ", qqSpaceTitle=" + qqSpaceTitle + ", qqSpaceUrl=" + qqSpaceUrl
				+ ", qqSpaceImage=" + qqSpaceImage + "" + ", debug=" + debug+ ", weixinLogin=" + weixinLogin + ", bzWebViewBtn=" + bzWebviewBtn + ", shareList=" + shareList + "]";
	}



	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public String getImage() {
		return image;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
