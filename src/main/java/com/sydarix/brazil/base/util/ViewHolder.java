/*
 * Fields start null and this class never sets them; whoever builds a row assigns the ones its
 * layout has, so every other field stays null.
 */
package com.sydarix.brazil.base.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a list row, kept in the row's tag so a recycled row skips its lookups.
 */
public class ViewHolder {
	public TextView textView;
	public ImageView imageView;
	public RelativeLayout layout;
	public LinearLayout linearLayout;
	public View itemView;
	public TextView text;
	public ImageView image;
	public RelativeLayout container;
}
