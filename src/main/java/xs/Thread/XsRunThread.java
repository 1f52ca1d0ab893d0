package xs.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs an IXsRunThread's OnExecute on a background thread and delivers
 * the result to its OnDone through a Handler.
 */
public class XsRunThread {

	/**
	 * The Handler is bound to the looper of the thread that builds XsRunThread, so OnDone runs
	 * there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message m)
		{	
			callback.OnDone(m.what,m.getData());
		}
	};
	
	private IXsRunThread callback;
	
	public HttpThread thread;

	
	/**
	 * Starts the background work at once.
	 *
	 * @param callback the callback
	 * @param bdata the data passed to OnExecute
	 * @param what the request code passed to OnExecute and OnDone
	 */
	public XsRunThread(IXsRunThread callback, Bundle bdata, int what){
		this.callback = callback;
		// The thread starts inside the constructor, so OnExecute may begin before the constructor
		// returns.
		thread = new HttpThread(handler, bdata, what);
		thread.start();
	}

	
	private class HttpThread extends Thread {
		
		private Bundle ret;

		private Handler handle = null;
		
		private Bundle bData;

		private int what;
		
		public HttpThread(Handler handler, Bundle bdata, int what) {
			this.handle = handler;
			this.bData = bdata;
			this.what=what;
		}

		@Override
		public void run() {
			super.run();
			
			try {
				callback.OnBeforeExecute();
				try {
					ret =callback.OnExecute(bData,what);
				} catch(Exception ex) {
					ex.printStackTrace();
					// a failed execution reaches OnError and not OnDone
					callback.OnError(ex);
					return;
				}
				callback.OnAfterExecute();
				
				Message message = handle.obtainMessage();
				message.what = what;
				
				message.setData(ret);
				handle.sendMessage(message);
				Log.i("The message is ", message.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
				callback.OnError(ex);
			}
		}
	}
}
