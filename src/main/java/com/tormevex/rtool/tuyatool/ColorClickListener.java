/*
 * Maps the colour dialog's chosen row to a hex colour string on the owner's doodle, then dismisses
 * the dialog; rows 0, 1 and 2 give red, green and blue.
 */
package com.tormevex.rtool.tuyatool;

import android.content.DialogInterface;

class ColorClickListener implements DialogInterface.OnClickListener {

	final DoodleMenu owner;
	
	ColorClickListener(DoodleMenu owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    	
		switch(which){
		case 0:
			owner.doodle.setColor("#ff0000");
			break;
		case 1:
			owner.doodle.setColor("#00ff00");
			break;
		case 2:
			owner.doodle.setColor("#0000ff");
			break;
		}
		dialog.dismiss();
	}
};
