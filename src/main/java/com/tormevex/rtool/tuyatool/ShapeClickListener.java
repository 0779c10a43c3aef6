/*
 * Turns the shape dialog's chosen row into a shape type on the owner's doodle and dismisses the
 * dialog; which is shifted by one, so rows 0 to 5 match cases 1 to 6 in the order of the dialog's
 * labels.
 */
package com.tormevex.rtool.tuyatool;

import android.content.DialogInterface;

class ShapeClickListener implements DialogInterface.OnClickListener {
	final DoodleMenu owner;
	
	ShapeClickListener(DoodleMenu owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		switch (which + 1) {
		case 1:
			owner.doodle.setType(Doodle.ShapeType.Path);
			break;
		case 2:
			owner.doodle.setType(Doodle.ShapeType.Line);
			break;
		case 3:
			owner.doodle.setType(Doodle.ShapeType.Rect);
			break;
		case 4:
			owner.doodle.setType(Doodle.ShapeType.Circle);
			break;
		case 5:
			owner.doodle.setType(Doodle.ShapeType.FillecRect);
			break;
		case 6:
			owner.doodle.setType(Doodle.ShapeType.FilledCircle);
			break;
		}
		dialog.dismiss();
	}
}
