/*
 * Stand-in for the unserved SlidingMenu library (com.jeremyfeinstein.slidingmenu): a small working
 * replacement written for this project, holding only what the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An ActionBarSherlock activity with a SlidingMenu: the content set with setContentView slides
 * over the view set with setBehindContentView. After onCreate the menu takes the content's place
 * in the window, or the whole window's (action bar included) when the action bar slides too.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mSlidingActionBarEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    /** Inflates the layout as the menu behind the content. */
    public void setBehindContentView(int layoutResID) {
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** Whether the action bar slides with the content; set it before onPostCreate. */
    public void setSlidingActionBarEnabled(boolean enabled) {
        mSlidingActionBarEnabled = enabled;
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup parent = (ViewGroup) (mSlidingActionBarEnabled ? getWindow().getDecorView()
                : findViewById(android.R.id.content));
        View content = parent.getChildAt(0);
        parent.removeView(content);
        mSlidingMenu.setContent(content);
        parent.addView(mSlidingMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content now lies over the menu, so it gets the window background to hide it.
        if (content.getBackground() == null) {
            TypedArray a = getTheme().obtainStyledAttributes(
                    new int[] { android.R.attr.windowBackground });
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
    }

    /** Until onPostCreate puts the menu into the window, views of the menu are found here too. */
    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && mSlidingMenu != null) {
            view = mSlidingMenu.findViewById(id);
        }
        return view;
    }

    /** Back closes a showing menu. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
