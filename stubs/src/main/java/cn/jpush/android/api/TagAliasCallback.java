// Stand-in for the JPush Android SDK (not served): the callback of JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 means success. */
	void gotResult(int code, String alias, Set<String> tags);
}
