// Stand-in for the Qiniu Android SDK (see UploadManager for why the served SDK isn't used): the
// outcome of an upload.
package com.qiniu.android.http;

/**
 * Only statusCode; Qiniu's ResponseInfo also has error and isOK().
 */
public class ResponseInfo {

	/** The HTTP status, or -1 when no response came back. */
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}
}
