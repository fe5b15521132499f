// Stand-in for the Umeng update SDK (not served): receives the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus 0: an update exists (updateInfo describes it); 1: no update. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
