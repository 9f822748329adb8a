/*
 * Button for the left side of the top navigation bar. Each constructor runs the standard Button
 * setup, then replaces the left compound drawable with a state drawable that DrawableTransUitl
 * builds from it.
 */
package com.fenritra.app.loan.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenritra.base.widget.util.DrawableTransUitl;

/**
 * 应用视图顶部的导航条左侧的按钮，含有返回的箭头
 */
public class NavLeftButton extends Button {
	
	public NavLeftButton(Context context) {
		super(context);
		setLeftDrawable();
	}
	
	public NavLeftButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLeftDrawable();
	}
	
	public NavLeftButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLeftDrawable();
	}

	/**
	 * 设置左面的返回箭头
	 */
	private void setLeftDrawable(){
        //修改按钮左面的箭头
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the left drawable. Setting the new drawable with null for the other sides clears the
        // top, right and bottom drawables.
        if(drawables.length > 0){
            Drawable leftStateDrawable = DrawableTransUitl.getStateDrawable(drawables[0]);
            setCompoundDrawablesWithIntrinsicBounds(leftStateDrawable, null, null, null);
        }
    }
}
