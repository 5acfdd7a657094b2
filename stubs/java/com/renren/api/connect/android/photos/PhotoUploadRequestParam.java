// Stand-in for the Renren SDK's PhotoUploadRequestParam (not served): a photo file and its caption.
package com.renren.api.connect.android.photos;

import java.io.File;

public class PhotoUploadRequestParam {
	public File file;
	public String caption;

	public void setFile(File file) {
		this.file = file;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
