package com.hpplay.happyplay.aw.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hpplay.happyplay.lib.utils.Dimen;
import com.hpplay.happyplay.lib.utils.DrawableUtil;
import com.hpplay.happyplay.lib.utils.LeColor;
import com.hpplay.happyplay.lib.utils.VHelper;
import com.hpplay.happyplay.plugin.R;

/**
 * The frame of the list-style settings screens. The screens find its parts by these fixed ids and
 * fill the row container themselves:
 * ID_BACK (50000301) the BackView at the top left, titled "setting" until the screen sets its own,
 * ID_SCROLL (50000202) the MyScrollView below it,
 * ID_LIST (50000201) the vertical LinearLayout inside the scroller that holds the rows,
 * ID_MORE (50000203) the "more below" arrow at the bottom centre.
 */
public class SettingView extends FrameLayout {
    public static final int ID_LIST = 50000201;
    public static final int ID_SCROLL = 50000202;
    public static final int ID_MORE = 50000203;
    public static final int ID_BACK = BackView.ID;

    public SettingView(Context context) {
        super(context);
        setLayoutParams(VHelper.createFrameParams());
        setBackground(DrawableUtil.getSettingBg());

        BackView backView = new BackView(context);
        backView.setTitle(R.string.setting);
        FrameLayout.LayoutParams backParams = VHelper.createFrameWrapParams();
        backParams.leftMargin = Dimen.PX_100;
        backParams.topMargin = Dimen.PX_60;
        addView(backView, backParams);

        MyScrollView scrollView = new MyScrollView(context);
        scrollView.setId(ID_SCROLL);
        scrollView.setClipChildren(false);
        FrameLayout.LayoutParams scrollParams = VHelper.createFrameParams();
        scrollParams.topMargin = Dimen.PX_180;
        scrollParams.bottomMargin = Dimen.PX_80;
        addView(scrollView, scrollParams);

        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setId(ID_LIST);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Rows grow a little when focused, so only the scroller's edges (the page clips it) cut them.
        listLayout.setClipChildren(false);
        listLayout.setClipToPadding(false);
        listLayout.setPadding(0, Dimen.PX_20, 0, Dimen.PX_40);
        // The rows have their own width (and a vertical layout gravity), so the list takes their
        // width and is centred on the screen, as the "more" arrow below it is.
        scrollView.addView(listLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        ImageView moreView = new ImageView(context);
        moreView.setId(ID_MORE);
        moreView.setFocusable(false);
        moreView.setScaleType(ImageView.ScaleType.CENTER);
        moreView.setImageDrawable(createMoreDrawable(Dimen.PX_40, Dimen.PX_20));
        FrameLayout.LayoutParams moreParams = VHelper.createFrameCustomParams(Dimen.PX_40, Dimen.PX_24);
        moreParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        moreParams.bottomMargin = Dimen.PX_30;
        addView(moreView, moreParams);
    }

    /**
     * A downward chevron of the given size, drawn with a round-capped line.
     */
    private static ShapeDrawable createMoreDrawable(int width, int height) {
        int stroke = Dimen.PX_4;
        Path path = new Path();
        path.moveTo(stroke, stroke);
        path.lineTo(width / 2f, height - stroke);
        path.lineTo(width - stroke, stroke);
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, width, height));
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        Paint paint = drawable.getPaint();
        paint.setAntiAlias(true);
        paint.setColor(LeColor.TRANS_WHITE_60);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return drawable;
    }
}
