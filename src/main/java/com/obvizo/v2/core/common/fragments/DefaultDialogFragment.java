/*
 * Shows a modal alert dialog whose message and button labels come from the fragment's arguments
 * bundle, filled by one of the two factory methods. The click listeners are plain fields that
 * start as no-op listeners, and onCreateDialog reads them when it builds the dialog, so the
 * setters must be called before the dialog is created. They are not stored in the arguments, so a
 * newly constructed instance starts with the no-op listeners again.
 */
package com.obvizo.v2.core.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DefaultDialogFragment extends DialogFragment {

	private DialogInterface.OnClickListener onPositiveButtonClickListener = new EmptyOnClickListener();
	private DialogInterface.OnClickListener onNegativeButtonClickListener = new EmptyOnClickListener();
	private DialogInterface.OnClickListener onNeutralButtonClickListener = new EmptyOnClickListener();

	public static DefaultDialogFragment newInstance(String pTitle, String pText, String pBtnPosText, String pBtnNegText) {
		Bundle arguments = new Bundle();
		arguments.putString("keyTitle", pTitle);
	    arguments.putString("keyMessage", pText);
	    arguments.putString("keyBtnPositive", pBtnPosText);
	    arguments.putString("keyBtnNegative", pBtnNegText);

	    DefaultDialogFragment dialogFragment = new DefaultDialogFragment();
	    dialogFragment.setArguments(arguments);
	    return dialogFragment;
	}
	
	/**
	 * Same as the four-argument factory, but it also stores a neutral label, which is what makes
	 * onCreateDialog add a third button.
	 */
	public static DefaultDialogFragment newInstance(String pTitle, String pText, String pBtnPosText, String pBtnNegText, String pBtnNeutralText) {
		Bundle arguments = new Bundle();
		arguments.putString("keyTitle", pTitle);
	    arguments.putString("keyMessage", pText);
	    arguments.putString("keyBtnPositive", pBtnPosText);
	    arguments.putString("keyBtnNegative", pBtnNegText);
	    arguments.putString("keyBtnNeutral", pBtnNeutralText);

	    DefaultDialogFragment dialogFragment = new DefaultDialogFragment();
	    dialogFragment.setArguments(arguments);
	    return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments are expected to have been set by a newInstance factory; the code does not
		// null-check them.
		Bundle arguments = getArguments();

		/*
		 * We don't need to set the title at the moment
		 */
		String title = arguments.getString("keyTitle");
		String msg = arguments.getString("keyMessage");
		String btnPosText = arguments.getString("keyBtnPositive");
		String btnNegText = arguments.getString("keyBtnNegative");
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
											.setMessage(msg)
											.setPositiveButton(btnPosText, onPositiveButtonClickListener)
											.setNegativeButton(btnNegText, onNegativeButtonClickListener);
		
		// The check is for the key, not the value, so the five-argument factory adds a neutral
		// button even when it is given a null label, while the four-argument factory never adds
		// one.
		if(arguments.containsKey("keyBtnNeutral")){
			String btnNeutralText = arguments.getString("keyBtnNeutral");
			dialogBuilder.setNeutralButton(btnNeutralText, onNeutralButtonClickListener);
		}
		
		Dialog dialog = dialogBuilder.create();
		// Touching outside the dialog does not dismiss it; cancellability through the back key is
		// left unchanged.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setOnPositiveButtonClickListener(DialogInterface.OnClickListener pOnPositiveButtonClickListener) {
		onPositiveButtonClickListener = pOnPositiveButtonClickListener;
	}
	public void setOnNegativeButtonClickListener(DialogInterface.OnClickListener pOnNegativeButtonClickListener) {
		onNegativeButtonClickListener = pOnNegativeButtonClickListener;
	}
	public void setOnNeutralButtonClickListener(DialogInterface.OnClickListener pOnNeutralButtonClickListener) {
		onNeutralButtonClickListener = pOnNeutralButtonClickListener;
	}
	
	/**
	 * Default listener, so that a button with no listener set still has a non-null callback and
	 * just closes the dialog.
	 */
	private static class EmptyOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}
}
