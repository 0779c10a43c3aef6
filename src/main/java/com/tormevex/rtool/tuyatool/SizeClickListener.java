/*
 * Sets the doodle's brush size from the stroke dialog's row, as 5, 10 or 15 dp converted to pixels
 * through the menu, then dismisses the dialog.
 */
package com.tormevex.rtool.tuyatool;

import android.content.DialogInterface;

class SizeClickListener implements DialogInterface.OnClickListener {
	final DoodleMenu owner; 
	
	SizeClickListener(DoodleMenu owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    	
		switch(which){
		case 0:
			owner.doodle.setSize(owner.dp(5.0f));
			break;
		case 1:
			owner.doodle.setSize(owner.dp(10.0f));
			break;
		case 2:
			owner.doodle.setSize(owner.dp(15.0f));
			break;
		}
		dialog.dismiss();
	}
}
