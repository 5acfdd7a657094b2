// Stand-in for the Renren SDK's PhotoUploadResponseBean (not served): the answer to an uploaded photo.
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
}
