// Stand-in for the Qiniu Android SDK (see UploadManager for why the served SDK isn't used): told,
// on the main thread, how an upload ended.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	/** response is the server's JSON reply, or null when there is none. */
	void complete(String key, ResponseInfo info, JSONObject response);
}
