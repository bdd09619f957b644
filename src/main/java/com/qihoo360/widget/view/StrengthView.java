/*
 * Inflates a layout that shows a strength count and a countdown. The constructor starts a handler
 * loop that calls tick once a second. tick lowers remainingSeconds, reloads resetSeconds when it
 * reaches zero, and refreshes the timer text, which shows 已满 instead once strength reaches
 * maxStrength.
 */
package com.qihoo360.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

import java.lang.ref.WeakReference;

public class StrengthView extends RelativeLayout
{
	public StrengthView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public StrengthView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
		
		// The handler holds the view only weakly. Once the view is collected, handleMessage stops
		// re-posting and the loop ends.
		handler = new CountdownHandler(this);
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
    public void initViews()
    {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.strength_view, this, true);
        timeView = (TextView)layout.findViewById(R.id.F4);
        strengthView = (TextView)layout.findViewById(R.id.G4);
    }
    
    public void updateText() {
        if (strength >= maxStrength) {
            timeView.setText("已满");
        } else {
        	// e.g. 125 seconds gives minute 2 and second 5, shown as "02:05 ".
        	int minute = remainingSeconds / 60;
        	int second = remainingSeconds % 60;
            
            timeView.setText(String.format("%02d:%02d ", minute, second));
        }
    }
    
    public void tick()
    {
    	--remainingSeconds;
        // Only an exact hit on zero reloads the countdown; both branches refresh the text.
        if(remainingSeconds == 0) {
            remainingSeconds = resetSeconds;
            updateText();
        } else {
            updateText();
        }
    }
    
    public void setStrength(int strength)
    {
    	this.strength = strength;
    	// Only the count label changes here; the timer text picks up the new strength on the next
    	// tick.
    	strengthView.setText(String.valueOf(strength));
    }
    
	private int strength;
	
	private int maxStrength;
	
	private int	remainingSeconds;
	
    private int resetSeconds;
    
    private TextView timeView;
    private TextView strengthView;
    
    private Handler handler;
    
    private static final class CountdownHandler extends Handler {
    	
        private WeakReference<StrengthView> viewRef;
        
        private CountdownHandler(StrengthView view) {
            this.viewRef = new WeakReference<StrengthView>(view);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	StrengthView view = viewRef.get();
            if (view != null) {
                view.tick();
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
