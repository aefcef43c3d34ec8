/*
 * Builds one settings row from an ItemBean in code and links the two both ways: the row keeps the
 * bean, and the bean's itemView points back at the row. The constructor first creates the title,
 * description and status views, then initSingleView or initRowView arranges them, so both getters
 * return a view whatever the type. Colours, sizes, icons and margins come from the bean. A
 * state-list background and duplicated parent state make the children follow the row's focus and
 * press. Select rows route clicks through performClick to the bean's listener.
 */
package com.hpplay.happyplay.aw.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.happyplay.aw.model.ItemBean;
import com.hpplay.happyplay.lib.api.Const;
import com.hpplay.happyplay.lib.utils.App;
import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * One focusable row of a settings list, built from an ItemBean. Its tag is the bean's title,
 * which is what the screens' click handlers dispatch on.
 * TYPE_TEXT: title (with the description below it for TYPE_TEXT_VERTICAL, or at the right for
 * TYPE_TEXT_HORIZONTAL), then the status text and the right arrow.
 * TYPE_SELCT: title at the left and the current value (the description) at the right; a click
 * calls the bean's ISelectChangeListener.
 * TYPE_TEXT_SINGLE: the title alone, centred.
 */
public class ListItemView extends LinearLayout {

    /**
     * Chooses the row layout; a bean with no type is treated as TYPE_TEXT.
     */
    public enum ViewType {
        TYPE_TEXT, TYPE_SELCT, TYPE_TEXT_SINGLE
    }

    /**
     * Consulted only for TYPE_TEXT rows: vertical stacks the description under the title, and any
     * other value puts it at the right.
     */
    public enum TxtType {
        TYPE_TEXT_VERTICAL, TYPE_TEXT_HORIZONTAL
    }

    /**
     * Called from performClick, only for TYPE_SELCT rows, with the row's own bean.
     */
    public interface ISelectChangeListener {
        void onSelect(ItemBean itemBean);
    }

    private final ItemBean mItemBean;
    private final ViewType mViewType;
    private TextView mTitleView;
    private TextView mDesView;
    private TextView mStatusText;

    public ListItemView(Context context, ItemBean itemBean) {
        super(context);
        mItemBean = itemBean;
        mViewType = itemBean.viewType == null ? ViewType.TYPE_TEXT : itemBean.viewType;
        // The back-reference lets code that holds only the bean reach this row, for example
        // through the description and status getters.
        itemBean.itemView = this;
        setTag(itemBean.title);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        // A background supplied by the bean wins; otherwise each row gets its own new default
        // state list.
        setBackground(itemBean.backgroundDrawable != null ? itemBean.backgroundDrawable : createDefaultBg());

        mTitleView = createText(itemBean.titleColor, Dimen.PX_32);
        mTitleView.setText(itemBean.title);
        mDesView = createText(itemBean.desColor, Dimen.PX_26);
        mDesView.setText(itemBean.des);
        mStatusText = createText(LeColor.TRANS_WHITE_60, Dimen.PX_28);
        mStatusText.setText(itemBean.statusText);

        if (mViewType == ViewType.TYPE_TEXT_SINGLE) {
            initSingleView();
        } else {
            initRowView();
        }
    }

    private void initSingleView() {
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = Dimen.PX_30;
        titleParams.rightMargin = Dimen.PX_30;
        addView(mTitleView, titleParams);
        // The description and status are still added, but hidden, so the getters return attached
        // views for single rows too.
        mDesView.setVisibility(GONE);
        addView(mDesView);
        mStatusText.setVisibility(GONE);
        addView(mStatusText);
    }

    private void initRowView() {
        ItemBean bean = mItemBean;
        // The left icon appears only when a resource id is set; a width or height of zero or less
        // falls back to wrap content.
        if (bean.leftIconResId != 0) {
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    bean.leftIconWidth > 0 ? bean.leftIconWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    bean.leftIconHeight > 0 ? bean.leftIconHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.leftMargin = bean.leftIconMargind;
            ImageView leftIcon = new ImageView(getContext());
            leftIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon copies the row's focused and pressed state, so any state-dependent image
            // follows the row's focus.
            leftIcon.setDuplicateParentStateEnabled(true);
            leftIcon.setImageResource(bean.leftIconResId);
            addView(leftIcon, iconParams);
        }

        // A TYPE_SELCT row with a vertical txtType still lays out horizontally, because vertical
        // requires TYPE_TEXT.
        boolean vertical = mViewType == ViewType.TYPE_TEXT && bean.txtType == TxtType.TYPE_TEXT_VERTICAL;
        LinearLayout textBox = new LinearLayout(getContext());
        textBox.setOrientation(vertical ? VERTICAL : HORIZONTAL);
        textBox.setGravity(Gravity.CENTER_VERTICAL);
        textBox.setDuplicateParentStateEnabled(true);
        // Zero width with weight 1 lets the text box take all the space the fixed pieces leave,
        // which pushes the description, status and arrow to the right edge.
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        boxParams.leftMargin = bean.nameLeftMargin;
        addView(textBox, boxParams);

        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setDuplicateParentStateEnabled(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The version row carries a red dot while a newer version is known.
        if (bean.isVerion && App.hasUpdate) {
            // App.hasUpdate is read once, when the row is built, so a later change adds or removes
            // no dot until the row is rebuilt.
            View dot = new View(getContext());
            GradientDrawable dotBg = new GradientDrawable();
            dotBg.setShape(GradientDrawable.OVAL);
            dotBg.setColor(LeColor.FE3B31);
            dot.setBackground(dotBg);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(Dimen.PX_12, Dimen.PX_12);
            dotParams.leftMargin = Dimen.PX_10;
            titleRow.addView(dot, dotParams);
        }
        textBox.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (vertical) {
            LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            desParams.topMargin = Dimen.PX_10;
            mDesView.setEllipsize(TextUtils.TruncateAt.END);
            textBox.addView(mDesView, desParams);
            // An empty description is hidden so that its top margin leaves no blank gap under the
            // title.
            mDesView.setVisibility(TextUtils.isEmpty(bean.des) ? GONE : VISIBLE);
        } else {
            // The description (for a select row, its current value) sits right-aligned before the
            // status text.
            LinearLayout.LayoutParams desParams = new LinearLayout.LayoutParams(
                    bean.desWidth > 0 ? bean.desWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            desParams.rightMargin = Dimen.PX_20;
            mDesView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mDesView.setEllipsize(TextUtils.TruncateAt.END);
            addView(mDesView, desParams);
            // A select row keeps its value view even when it is empty, while a text row drops an
            // empty description.
            if (mViewType != ViewType.TYPE_SELCT && TextUtils.isEmpty(bean.des)) {
                mDesView.setVisibility(GONE);
            }
        }

        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.rightMargin = Dimen.PX_20;
        // The status view is added even when its text is empty, so it can be filled later through
        // getmStatusText.
        addView(mStatusText, statusParams);

        // Without an arrow, right padding equal to the arrow's margin keeps the status text at the
        // same inset from the edge.
        if (!bean.hideArrow && bean.rightIconResId != 0) {
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    bean.rightIconWidth > 0 ? bean.rightIconWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    bean.rightIconHeight > 0 ? bean.rightIconHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowParams.rightMargin = bean.rightIconMargind;
            ImageView rightIcon = new ImageView(getContext());
            rightIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rightIcon.setDuplicateParentStateEnabled(true);
            rightIcon.setImageResource(bean.rightIconResId);
            addView(rightIcon, arrowParams);
        } else {
            setPadding(0, 0, bean.rightIconMargind, 0);
        }
    }

    private TextView createText(int color, int pxSize) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
        textView.setSingleLine(true);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Every text view copies the row's state, so state-dependent text colours from the bean
        // change with focus.
        textView.setDuplicateParentStateEnabled(true);
        return textView;
    }

    /**
     * A StateListDrawable uses the first matching entry in the order added. Pressed therefore
     * beats focused, focused and selected share one drawable, and the empty state set, added last,
     * is the fallback.
     */
    private static Drawable createDefaultBg() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable focused = DrawableUtil.getDrawable(LeColor.BLUE, Const.CORNER_RADIUS, 0, 0);
        drawable.addState(Const.STATE_PRESSED, DrawableUtil.getDrawable(LeColor.BLUE3, Const.CORNER_RADIUS, 0, 0));
        drawable.addState(Const.STATE_FOCUSED, focused);
        drawable.addState(Const.STATE_SELECTED, focused);
        drawable.addState(new int[]{}, DrawableUtil.getDrawable(LeColor.TRANS_WHITE_20, Const.CORNER_RADIUS, 0, 0));
        return drawable;
    }

    /**
     * A select row hands every click to its bean's listener (if any) before the usual click
     * handling.
     */
    @Override
    public boolean performClick() {
        // The bean's listener runs before super.performClick, so onSelect sees the click before
        // any OnClickListener on the row, and super's result is returned unchanged.
        if (mViewType == ViewType.TYPE_SELCT && mItemBean.listener != null) {
            mItemBean.listener.onSelect(mItemBean);
        }
        return super.performClick();
    }

    public TextView getDesView() {
        return mDesView;
    }

    public TextView getmStatusText() {
        return mStatusText;
    }
}
