// Stand-in for the Umeng update SDK (not served): describes an available update.
package com.umeng.update;

public class UpdateResponse {

	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
