/*
 * Builds and shows three single-choice dialogs, for shape, stroke size and colour. Each dialog is
 * created on its first show and then reused, so later calls only show it again. Each dialog's
 * listener reaches back through this menu to change the shared doodle, and the stroke listener
 * also uses dp() to turn its sizes into pixels.
 */
package com.tormevex.rtool.tuyatool;

import android.app.AlertDialog;
import android.content.Context;

public class DoodleMenu {

	Doodle doodle;

	public DoodleMenu(Context context_, Doodle doodle_) {
		context = context_;
		doodle = doodle_;
	}

	private Context context;
	private AlertDialog shapeDialog;
	private AlertDialog strokeDialog;
	private AlertDialog colorDialog;

	public void showShapeDialog() {
		if (null == shapeDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("选择形状");
			final String[] items = new String[] { "路径", "直线", "矩形", "圆形", "实心矩形", "实心圆" };
			builder.setSingleChoiceItems(items, 0, new ShapeClickListener(this));
			shapeDialog = builder.create();
		}
		shapeDialog.show();
	}

	public void showStrokeDialog() {
		if (null == strokeDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("选择画笔粗细");
			final String[] items = new String[] { "细", "中", "粗" };
			builder.setSingleChoiceItems(items, 0, new SizeClickListener(this));
			strokeDialog = builder.create();
		}
		strokeDialog.show();
	}

	public void showColorDialog() {
		if (null == colorDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("选择颜色");
			final String[] items = new String[] { "红色", "绿色", "蓝色" };
			builder.setSingleChoiceItems(items, 0, new ColorClickListener(this));
			colorDialog = builder.create();
		}
		colorDialog.show();
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest: at density 1.5, 5 dp
	 * gives 7.5 + 0.5 = 8 pixels.
	 */
	final int dp(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
