/*
 * Builds a CSS string that lays an HTML page out in columns width-padding pixels wide, so the text
 * pages sideways, and scales images to fit.
 */
package com.tormevex.etool.localbook.store;

import android.app.Activity;

public class PageStyle {
	
	public static String buildPageCss(int width,int height,int padding,Activity context){
		 // For example, width 480, height 800 and padding 20 give height 760px and a column width
		 // of 460px.
		 String css=" html {  padding: "+padding+"px 0px "+padding+"px "+padding+"px; height: "+(height-padding*2)+"px;  -webkit-column-gap: "+padding+"px;  -webkit-column-width: "+(width-padding)+"px; width : "+(width-padding)+"px;} img { display: block; margin-left: auto; margin-right: auto; max-height: 100% !important; max-width: 100% !important; height : auto !important;}";
		 return css;
	}
}
