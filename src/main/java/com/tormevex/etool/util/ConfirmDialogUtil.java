/*
 * The four show overloads differ only in the listener type they wire to the buttons. Each builds a
 * ConfirmDialog, attaches its actions and hands the dialog to showWithLabels, which shows it and
 * relabels its buttons. Only the ConfirmDialogCallBack form sets a cancel action. A null listener
 * leaves both buttons working, but pressing them calls nothing. A bare null as the last argument
 * matches all four overloads and does not compile, so it needs a cast.
 */
package com.tormevex.etool.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.view.ConfirmDialog;

/**
 * Shows a ConfirmDialog with a title, a message and the given labels on its OK and Cancel buttons.
 * Either button closes the dialog; then the callback hears which one was pressed. The context must
 * be an Activity (ConfirmDialog needs one).
 */
public class ConfirmDialogUtil {

	/** Hears both buttons, with the (already dismissed) dialog. */
	public interface ConfirmDialogCallBack {
		void doConfirm(Dialog dialog);

		void doCancel(Dialog dialog);
	}

	/** Hears the OK button only. */
	public interface ConfirmListener {
		void clickOk();
	}

	/** Hears the OK button only. */
	public interface Confirmable {
		void doConfirm();
	}

	public static void show(String title, String msg, String ok, String cancel, Context context,
			final ConfirmDialogCallBack callBack) {
		// Declared final so the anonymous actions can pass this same instance on to the callback.
		final ConfirmDialog dialog = new ConfirmDialog(context, title, msg);
		dialog.setOkAction(new ConfirmDialog.ConfirmListener() {
			@Override
			public void handle() {
				if (callBack != null) {
					callBack.doConfirm(dialog);
				}
			}
		});
		dialog.setCancelAction(new ConfirmDialog.ConfirmListener() {
			@Override
			public void handle() {
				if (callBack != null) {
					callBack.doCancel(dialog);
				}
			}
		});
		showWithLabels(dialog, ok, cancel);
	}

	public static void show(String title, String msg, String ok, String cancel, Context context,
			final ConfirmListener listener) {
		final ConfirmDialog dialog = new ConfirmDialog(context, title, msg);
		dialog.setOkAction(new ConfirmDialog.ConfirmListener() {
			@Override
			public void handle() {
				if (listener != null) {
					listener.clickOk();
				}
			}
		});
		showWithLabels(dialog, ok, cancel);
	}

	public static void show(String title, String msg, String ok, String cancel, Context context,
			final Confirmable confirmable) {
		final ConfirmDialog dialog = new ConfirmDialog(context, title, msg);
		dialog.setOkAction(new ConfirmDialog.ConfirmListener() {
			@Override
			public void handle() {
				if (confirmable != null) {
					confirmable.doConfirm();
				}
			}
		});
		showWithLabels(dialog, ok, cancel);
	}

	/** The OK button's view is passed to onClick. */
	public static void show(String title, String msg, String ok, String cancel, Context context,
			final View.OnClickListener onOk) {
		final ConfirmDialog dialog = new ConfirmDialog(context, title, msg);
		dialog.setOkAction(new ConfirmDialog.ConfirmListener() {
			@Override
			public void handle() {
				if (onOk != null) {
					// The view is looked up when the button is pressed, by which time show has
					// built the dialog's views.
					onOk.onClick(dialog.findViewById(R.id.okBtn));
				}
			}
		});
		showWithLabels(dialog, ok, cancel);
	}

	/**
	 * An alias; the declared View.OnClickListener type selects the matching show overload.
	 */
	public static void showConfirm(String title, String msg, String ok, String cancel, Context context,
			View.OnClickListener onOk) {
		show(title, msg, ok, cancel, context, onOk);
	}

	/** Shows the dialog (which builds its views), then puts the labels on its buttons. */
	private static void showWithLabels(ConfirmDialog dialog, String ok, String cancel) {
		// Swapping these steps would leave the layout's own labels, because setLabel skips a view
		// that is not yet there.
		dialog.show();
		setLabel(dialog.findViewById(R.id.okBtn), ok);
		setLabel(dialog.findViewById(R.id.cancelBtn), cancel);
	}

	private static void setLabel(View button, String label) {
		// instanceof is false for a null view, so a missing button, a button that is not a
		// TextView, or a null label keeps the text from the layout.
		if (button instanceof TextView && label != null) {
			((TextView) button).setText(label);
		}
	}
}
