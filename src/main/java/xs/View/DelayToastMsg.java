package xs.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class DelayToastMsg {

	boolean _isCancel=false;
	/**
	 * Binds to the creating thread's looper; construct on the UI thread so the toast shows there,
	 * not on the timer thread.
	 */
	Handler handleProgress = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            if (msg.what == 1) { 
            	Toast.makeText(_context, (String) msg.obj,Toast.LENGTH_LONG).show();
            }
        }  
    }; 
    Context _context;
    public DelayToastMsg(Context ct)
    {
    	_context=ct;
    }
	public DelayToastMsg(Context ct, String msg, int delay)
	{
		_context=ct;
		toastMsg(msg,delay);
	}
	public void toastMsg(final String str, int delay)
	{
		// Each toast carries its own text, so a second call within the delay keeps the first text.
		final Timer timer = new Timer(); 
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				if(!_isCancel)
				{
					Message msg=new Message();
					msg.what=1;
					msg.obj=str;
					handleProgress.sendMessage(msg);
				}
				// the one task has run: the timer's thread ends
				timer.cancel();
			}}, delay);

	}
	
	public void cancel()
	{
		_isCancel=true;
	}
}
