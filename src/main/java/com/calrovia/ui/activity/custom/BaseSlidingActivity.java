/*
 * Gives sliding-menu screens the same base as BaseActivity: onCreate sets the layout from
 * getLayoutResID, and toast helpers use the application cast to AppContext. It adds
 * showTipsDialog, which shows a "Tips" alert with a single text_ok button. Unlike BaseActivity, it
 * sets up no custom action bar and does no keyboard hiding.
 */
package com.calrovia.ui.activity.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.airon.airon.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.calrovia.ui.AppContext;

public abstract class BaseSlidingActivity extends SlidingFragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutResID());

    }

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

    public void showTipsDialog(final String msg) {
        // A null listener means the button only dismisses the dialog; the int overload below does
        // the same with a string resource.
        new AlertDialog.Builder(this).setTitle("Tips").setMessage(msg).setNegativeButton(R.string.text_ok, null).create().show();
    }

    public void showTipsDialog(final int resId) {
        new AlertDialog.Builder(this).setTitle("Tips").setMessage(resId).setNegativeButton(R.string.text_ok, null).create().show();
    }

    /**
     * The cast throws ClassCastException if the application object is not an AppContext.
     */
    public final AppContext getAppContext() {
        return (AppContext) this.getApplication();
    }
}
