/*
 * Reports sync progress as a percent, error codes, completion and cancellation.
 */
package com.velraria.sdk.callback;

public interface SyncCallback {

	void onProgress(int percent);

	void onError(int errorCode);

	void onComplete();
	void onCancel();
}
