/*
 * A list row that lays its content across the full width and parks the menu just past the right
 * edge, then scrolls itself sideways to reveal it. The list forwards its touches to
 * onRequireTouchEvent, which drags the scroll offset between 0 and the menu width and snaps on
 * release; shrink resets the offset to 0. Layout must have run first, because the drag range comes
 * from the menu's laid-out width.
 */
package cn.midelor.enterprise.ui.widget.swipelistview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可左滑的列表行：内容占满整行，菜单排在内容右侧，左滑露出菜单。
 * 触摸由列表转交(onRequireTouchEvent)，行本身不消费触摸，列表的点击、长按照常。
 */
public class SlideView extends ViewGroup {

    private View mContent;

    private View mMenu;

    private float mLastX;

    public SlideView(Context context, View content, View menu) {
        super(context);
        mContent = content;
        mMenu = menu;
        addView(content);
        addView(menu);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int height = mContent.getMeasuredHeight();
        // The menu keeps its natural width but is forced to the content's height, so both line up
        // in one row.
        mMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        mContent.layout(0, 0, w, b - t);
        mMenu.layout(w, 0, w + mMenu.getMeasuredWidth(), b - t);
    }

    /** 列表转交的触摸：水平拖动跟手，松开时按过半与否展开或收起菜单 */
    public void onRequireTouchEvent(MotionEvent event) {
        int menuWidth = mMenu.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left lowers x, so the offset grows; clamping keeps it in
                // 0..menuWidth, e.g. menuWidth 200, offset 150, finger moves 80 left gives 230,
                // clamped to 200.
                int x = getScrollX() + (int) (mLastX - event.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open only when more than half the menu shows: with menuWidth 200, offset
                // 101 opens fully and offset 100 closes.
                scrollTo(getScrollX() * 2 > menuWidth ? menuWidth : 0, 0);
                break;
            default:
                break;
        }
    }

    /** 收起菜单 */
    public void shrink() {
        scrollTo(0, 0);
    }
}
