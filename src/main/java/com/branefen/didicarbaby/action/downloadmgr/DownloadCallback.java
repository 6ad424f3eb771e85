/*
 * Reports the stages of one download: its start, progress in bytes, the saved file's path, or a
 * failure message.
 */
package com.branefen.didicarbaby.action.downloadmgr;

/**
 * 下载回调
 */
public interface DownloadCallback {

	public void downloadStart();

	public void downloadProgress(String url, long curSize, long maxSize);

	public void downloadSuccess(String savePath);

	public void downloadFailure(String errorInfo);
}
