/*
 * Shows a dialog from its own layout, with a title, a message and two text buttons. The setters
 * only store strings and listeners in fields, and onCreate copies them into the views. They must
 * therefore be called before the dialog is first shown, because later calls do not update views
 * that already exist. Either button calls its optional DialogInterface listener and then dismisses
 * the dialog.
 */
package com.lorvavex.wifiSafe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomDialog extends Dialog {

	private TextView mTitle = null;
	private TextView mMessage = null;
	private TextView mPositiveButton = null;
	private TextView mNegativeButton = null;

	private String mStringTitle = "Prompt";
	private String mStringMessage = "";
	private String mStringPositiveButton = "OK";
	private String mStringNegativeButton = "Cancel";

	private View.OnClickListener mPostiveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != mCustomPostiveListener) {
				// The callback receives a null dialog and which set to 0. The negative button
				// passes 1, so listeners should compare against these values rather than the
				// platform's BUTTON_ constants.
				mCustomPostiveListener.onClick(null, 0);
			}
			dismiss();
		}
	};

	private View.OnClickListener mNegativeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (null != mCustomNegativeListener) {
				mCustomNegativeListener.onClick(null, 1);
			}
			// The dialog is dismissed even when no listener was set.
			dismiss();
		}
	};

	private DialogInterface.OnClickListener mCustomPostiveListener = null;
	private DialogInterface.OnClickListener mCustomNegativeListener = null;

	public CustomDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be removed before any content is added, which is why this call
		// comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_dialog);

		mTitle = findViewById(R.id.title);
		mMessage = findViewById(R.id.message);
		mPositiveButton = findViewById(R.id.positive_button);
		mNegativeButton = findViewById(R.id.negative_button);

		mPositiveButton.setOnClickListener(mPostiveListener);
		mNegativeButton.setOnClickListener(mNegativeListener);

		// The defaults Prompt, OK and Cancel appear when no setter ran before showing.
		mTitle.setText(mStringTitle);
		mMessage.setText(mStringMessage);
		mPositiveButton.setText(mStringPositiveButton);
		mNegativeButton.setText(mStringNegativeButton);
	}

	/**
	 * 设置标题栏
	 */
	public void setTile(String title) {
		mStringTitle = title;
	}

	/**
	 * 设置信息
	 */
	public void setMessage(String msg) {
		mStringMessage = msg;
	}

	/**
	 * 积极响应
	 */
	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mStringPositiveButton = text;
		mCustomPostiveListener = listener;
	}

	/**
	 * 消极响应
	 */
	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mStringNegativeButton = text;
		mCustomNegativeListener = listener;
	}

}
