/*
 * Holds the display settings for one row drawn by ListItemView: its view and text types, title and
 * description text, colours, icon resources, sizes and margins, plus a selection listener and two
 * selection strings. All fields are public and set directly by callers, with defaults for the
 * description width, both text colours, the name margin and a right-arrow icon.
 */
package com.hpplay.happyplay.aw.model;

import android.graphics.drawable.Drawable;

import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.aw.view.ListItemView;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.plugin.R;

public class ItemBean {
    public ListItemView.ViewType viewType;
    public String title;
    /**
     * Starts as an empty string rather than null, so a row with no description still holds a
     * string.
     */
    public String des = "";
    public int desWidth = Dimen.PX_180;
    public int lineHeight;
    public int titleColor = LeColor.WHITE;
    public int desColor = LeColor.WHITE;
    public String statusText;
    public ListItemView.TxtType txtType;
    public boolean isVerion;
    public boolean hideArrow;
    /**
     * Keeps a reference to the view built for this row, so the same bean can reach its view later.
     */
    public ListItemView itemView;
    public Drawable backgroundDrawable;
    public int leftIconResId ;
    public int leftIconMargind ;
    public int leftIconWidth ;
    public int leftIconHeight ;
    public int nameLeftMargin = Dimen.PX_66;
    /**
     * The right icon defaults to the arrow image with fixed pixel sizes and margin; hideArrow is a
     * separate flag on the same bean.
     */
    public int rightIconResId = R.mipmap.right_arrow;
    public int rightIconMargind = Dimen.PX_53;
    public int rightIconWidth = Dimen.PX_21;
    public int rightIconHeight = Dimen.PX_36;
    public ListItemView.ISelectChangeListener listener;
    public String select1;
    public String select2;
}
