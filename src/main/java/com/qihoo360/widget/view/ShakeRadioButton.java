/*
 * A radio button used as a grid cell. setSelector gives it a left, middle or right cell background
 * from its position in rows of four. applyState or applyStateAnimated shows a correct or wrong
 * background, and wrong answers also shake. index and checkedChange are only stored for callers.
 */
package com.qihoo360.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import com.elvotro.crazyidiom.R;

@SuppressLint("AppCompatCustomView")
public class ShakeRadioButton extends RadioButton
{
	private int index;
	private boolean checkedChange;
	
	public ShakeRadioButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initTextColor();
	}
	
	public ShakeRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initTextColor();
	}
	
	private void initTextColor()
	{
		// Every instance starts with this fixed text colour, whichever constructor is used.
		this.setTextColor(Color.parseColor("#473D2F"));
	}

    public void applyState(Boolean correct)
    {
        if (correct)
        {
			this.setBackgroundResource(R.drawable.answer_cell_correct);
        }
        else
        {
			this.setBackgroundResource(R.drawable.answer_cell_wrong);
            shake(null);
        }
        
    }
    
    /**
     * Only the wrong-answer path animates, so the listener is called only when correct is false.
     */
    public void applyStateAnimated(Boolean correct, Animation.AnimationListener animationListener)
    {
        if (correct)
        {
			this.setBackgroundResource(R.drawable.answer_cell_correct);
        }
        else
        {
			this.setBackgroundResource(R.drawable.answer_cell_wrong);
            shake(animationListener);
        }
    }
    
    public boolean hasText()
    {
    	if (TextUtils.isEmpty(getText()))
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
    // horizontal shake: moves 8px right and back once within 200 ms
    public void shake(Animation.AnimationListener animationListener)
    {
        Animation translateAnimation = new TranslateAnimation(0, 8, 0, 0);
        // CycleInterpolator(1) follows one sine period, so the offset swings to +8, back through 0
        // to -8, and ends at 0.
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        translateAnimation.setDuration(200);
        if (null != animationListener)
            translateAnimation.setAnimationListener(animationListener);
        this.startAnimation(translateAnimation);
    }
    
    public int getIndex()
    {
    	return this.index;
    }
    
    @Override
    public void setButtonDrawable(Drawable d)
    {
        if (d == null)
        {
            // On API 19 and lower, a null drawable becomes a transparent ColorDrawable; on newer
            // versions the null is passed through.
            if (Build.VERSION.SDK_INT <= 19)
                super.setButtonDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            else
                super.setButtonDrawable(d);
        }
        else
        {
            super.setButtonDrawable(d);
        }
    }
    
    @Override
    public void setChecked(boolean checked)
    {
    	super.setChecked(checked);
    }
    
    public void setCheckedChange(boolean checkedChange)
    {
    	this.checkedChange = checkedChange;
    }
    
    public void setIndex(int index)
    {
    	this.index = index;
    }

    public void setSelector(int n)
    {
        int drawableRes;
		// Positions 0, 4, 8 and 12 are the first column and 3, 7, 11 and 15 the last. Any other
		// value, such as 5 or 20, gets the middle shape.
		if (n == 0 || n == 4 || n == 8 || n == 12)
		{
            drawableRes = R.drawable.option_cell_left;
        }
		else if (n == 3 || n == 7 || n == 11 || n == 15)
		{
            drawableRes = R.drawable.option_cell_right;
        }
        else
        {
            drawableRes = R.drawable.option_cell_middle;
        }
		
		// A checked cell loses its background, while an unchecked one hides the radio mark and
		// takes the cell shape.
		if(this.isChecked())
		{
            this.setBackground(null);
		}
		else
		{
            this.setButtonDrawable(null);
			this.setBackgroundResource(drawableRes);
		}
    }

    public void setSelector(long resourceID)
    {
		// The long is cut to an int resource id.
		this.setBackgroundResource((int)resourceID);
    }
}
