/*
 * Gives screens built on the Sherlock fragment activity a shared start-up: onCreate inflates the
 * layout that a subclass names through getLayoutResID. When setActionBar returns true, it also
 * replaces the action bar contents with the top_layout custom view. Toast helpers post through the
 * application object, cast to AppContext. Each finger-down touch is checked against the EditText
 * that holds focus, and the soft keyboard is hidden when the touch falls outside it, before the
 * touch goes on to normal dispatch.
 */
package com.calrovia.ui.activity.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.airon.airon.R;
import com.calrovia.ui.AppContext;

public abstract class BaseActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the action bar is set up, so subclasses can look up views
        // right after super.onCreate returns.
        this.setContentView(this.getLayoutResID());
        if (this.setActionBar()) {
            this.initActionBar();
        }
    }

    /**
     * Hides the home icon and blanks the title so only the custom top_layout view shows in the
     * bar.
     */
    private void initActionBar() {
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setCustomView(R.layout.top_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");
    }

    protected abstract boolean setActionBar();

    protected abstract int getLayoutResID();

    public void showToastShort(final String msg) {
        Toast.makeText(this.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastShort(final int resId) {
        Toast.makeText(this.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(final String msg) {
        Toast.makeText(this.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showToastLong(final int resId) {
        Toast.makeText(this.getAppContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The cast throws ClassCastException if the application object is not an AppContext.
     */
    public final AppContext getAppContext() {
        return (AppContext) this.getApplication();
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle, edges counting as outside; e.g. an EditText at (10, 100) sized 200x50 keeps the
     * keyboard for a tap at (50, 120) but hides it for one at (50, 150).
     */
    private boolean isShouldHideInput(final View v, final MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            final int[] location = new int[2];
            v.getLocationInWindow(location);
            final int left = location[0];
            final int top = location[1];
            final int bottom = top + v.getHeight();
            final int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void hideSoftInput(final IBinder token, final InputMethodManager im) {
        // A view not attached to a window has a null token, and then nothing is hidden.
        if (token != null) {
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Only ACTION_DOWN is checked, so drags and lifts never hide the keyboard; every event
        // still goes to super so the tap reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final View v = this.getCurrentFocus();
            if (this.isShouldHideInput(v, ev)) {
                final InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                this.hideSoftInput(v.getWindowToken(), im);

            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
