/*
 * Static helpers that build dialogs from app layouts. The text dialogs put the message into
 * dialog_text_layout and add one or two buttons through AlertDialog.Builder. They are not
 * cancelable, so a button press is the way to close them. The loading dialog is kept in the static
 * progressDialog. showLoadingDialog first calls dismissLoading, so only the newest loading dialog
 * is tracked. The pairing dialog is returned untracked with its image animation running, and the
 * caller must dismiss it.
 */
package com.calrovia.ui.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airon.airon.R;

/**
 * 常用工具类
 * 
 */

public class DialogUtils {

	/**
	 * 文本显示窗口,一个按钮
	 * 
	 * @param context
	 *            上下文
	 * @param htmlString
	 *            文本内容
	 * @param btn
	 *            按钮内容
	 * @param listener
	 *            按钮监听
	 */
	public static void showSingleButtonWithoutTitle(Context context, String htmlString, String btn, OnClickListener listener) {
		View view = LinearLayout.inflate(context, R.layout.dialog_text_layout, null);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		// The text goes to setText as given; this code does not parse it as HTML.
		textView1.setText(htmlString);

		// The single button is the negative button; setCancelable(false) keeps the back key from
		// closing the dialog.
		new AlertDialog.Builder(context, R.style.dialogStyleNoTitle).setView(view).setNegativeButton(btn, listener).setCancelable(false).create().show();
	}

	/**
	 * @功能描述:文本显示窗口,没有title,显示内容和左右两个按钮
	 * @param context
	 *            上下文
	 * @param htmlString
	 *            文本内容
	 * @param leftBtn
	 *            左边按钮
	 * @param rightBtn
	 *            右边按钮
	 * @param leftOnClickListener
	 *            左边按钮监听
	 * @param rightOnClickListener
	 *            右边按钮监听
	 */
	public static void showTwoButtonWithoutTitle(Context context, String htmlString, String leftBtn, String rightBtn, OnClickListener leftOnClickListener, OnClickListener rightOnClickListener) {
		View view = LinearLayout.inflate(context, R.layout.dialog_text_layout, null);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setText(htmlString);
		// The left text becomes the negative button and the right text the positive one, each with
		// its own listener.
		new AlertDialog.Builder(context, R.style.dialogStyleNoTitle).setView(view).setNegativeButton(leftBtn, leftOnClickListener).setPositiveButton(rightBtn, rightOnClickListener).setCancelable(false).create().show();
	}

	/********************************* 加载 ***********************************/

	public static Dialog progressDialog;

	public static Dialog showLoadingDialog(Context context) {
		// 先关闭已显示的加载框
		dismissLoading();
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loadingdialog, null);
		progressDialog = new Dialog(context, R.style.dialogStyleNoTitle);
		// Touching outside does not close the dialog; it is closed through dismissLoading.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(relativeLayout);
		progressDialog.show();

		return progressDialog;
	}

	public static void dismissLoading() {
		// A tracked dialog that is no longer showing is not dismissed and stays referenced until
		// the next showLoadingDialog replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public static Dialog showDialogPairingBlue(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_pairing_blue, null);
		ImageView imageView = (ImageView) layout.findViewById(R.id.iv_blue_pairing);
		Dialog dialog = new Dialog(context,R.style.testdialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
	    dialog.show();
		// The background must be an AnimationDrawable or the cast throws; it is started after
		// show().
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
		// This dialog is not stored in progressDialog, so dismissLoading does not close it.
		return dialog;
	}


}
