/*
 * OnExecute maps an input Bundle and a thread id to a result Bundle. When it throws, OnError
 * receives the exception and OnDone is not called.
 */
package xs.Thread;

import android.os.Bundle;

/**
 * Work handed to XsRunThread: OnExecute runs on the background thread, OnDone on the thread that
 * built the XsRunThread.
 */
public interface IXsRunThread {
	public void OnBeforeExecute();

	public Bundle OnExecute(Bundle bData, int nThreadID);

	public void OnAfterExecute();

	public void OnDone(int nThreadID, Bundle bdRet);

	public void OnError(Exception ex);
}
