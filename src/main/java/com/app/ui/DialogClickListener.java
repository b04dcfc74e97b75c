/*
 * Callback for a dialog click, with the dialog and the clicked index.
 */
package com.app.ui;

import android.content.DialogInterface;

public interface DialogClickListener
{
	/**
	 * Dialog的监听事件
	 */
	public void onClick(DialogInterface dialog, int index);
}
