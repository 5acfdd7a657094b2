// Stand-in for the Renren SDK's FeedPublishResponseBean (not served): the answer to a published feed.
package com.renren.api.connect.android.feed;

public class FeedPublishResponseBean {
}
