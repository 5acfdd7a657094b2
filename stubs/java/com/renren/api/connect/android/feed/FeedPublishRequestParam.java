// Stand-in for the Renren SDK's FeedPublishRequestParam (not served): the parts of a feed entry.
package com.renren.api.connect.android.feed;

public class FeedPublishRequestParam {
	public final String name, description, content, imageUrl, caption, actionName, actionLink, message;

	public FeedPublishRequestParam(String name, String description, String content, String imageUrl,
			String caption, String actionName, String actionLink, String message) {
		this.name = name;
		this.description = description;
		this.content = content;
		this.imageUrl = imageUrl;
		this.caption = caption;
		this.actionName = actionName;
		this.actionLink = actionLink;
		this.message = message;
	}
}
