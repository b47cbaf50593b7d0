/*
 * A custom title bar view that inflates its own layout and has setters for the title, back button,
 * right button, right text button, share image and loading indicator. All four clickable parts
 * share one click handler, which maps the tapped view to the matching method of a single
 * OnTitleBarClickListener. With no listener set, taps do nothing. Parts are switched between
 * VISIBLE and GONE, so hidden parts take no space.
 */
package cn.midelor.enterprise.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.enterprise.wbank.R;

/**
 * 标题栏：标题、左侧返回键、右侧按钮、右侧文字按钮、分享按钮和加载标记
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener
{
    private TextView title;

    private View leftButtonLay;

    private Button rightButton;

    private View rightButLay;

    private TextView rightButLayText;

    private View imgRight;

    private View rightLoading;

    private OnTitleBarClickListener listener;

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attaching to this view makes the layout's children direct parts of the bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        setBackgroundResource(R.color.title_bg);
        title = (TextView)findViewById(R.id.title);
        leftButtonLay = findViewById(R.id.leftButtonLay);
        rightButton = (Button)findViewById(R.id.rightButton);
        rightButLay = findViewById(R.id.rightButLay);
        rightButLayText = (TextView)findViewById(R.id.rightButLayText);
        imgRight = findViewById(R.id.imgRight);
        rightLoading = findViewById(R.id.rightLoading);
        leftButtonLay.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButLay.setOnClickListener(this);
        imgRight.setOnClickListener(this);
    }

    public void setTitle(String text)
    {
        title.setText(text);
    }

    public void setTitle(int resId)
    {
        title.setText(resId);
    }

    public void setLeftButtonVisible(boolean visible)
    {
        leftButtonLay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonVisible(boolean visible)
    {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The text is set even when hiding, so it is ready when the button is shown later.
     */
    public void setRightButtonVisible(boolean visible, String text)
    {
        rightButton.setText(text);
        setRightButtonVisible(visible);
    }

    public void setRightButLayVisible(boolean visible, String text)
    {
        rightButLayText.setText(text);
        rightButLay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Behaves exactly like setRightButLayVisible.
     */
    public void setRightButLayVisibleForTotal(boolean visible, String text)
    {
        setRightButLayVisible(visible, text);
    }

    /**
     * 大于 0 时显示分享按钮
     */
    public void setRightButtonShare(int share)
    {
        // Zero or a negative value hides the share image.
        imgRight.setVisibility(share > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载中：显示加载标记并隐藏右侧按钮
     */
    public void setRightLodingVisible(boolean visible)
    {
        // Showing the loader hides the right button, and hiding the loader shows the button again,
        // even if it was hidden before loading.
        setRightLodingVisible(visible, !visible);
    }

    /**
     * 设置加载标记，同时设置右侧按钮是否显示
     */
    public void setRightLodingVisible(boolean visible, boolean rightButtonVisible)
    {
        // Both views are set on every call, so the right button's visibility is always overwritten
        // here.
        rightLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(rightButtonVisible ? View.VISIBLE : View.GONE);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        if (listener == null)
        {
            return;
        }
        if (v == leftButtonLay)
        {
            listener.onLeftButtonClick();
        }
        else if (v == rightButton)
        {
            listener.onRightButtonClick();
        }
        else if (v == imgRight)
        {
            // The share image reports through onRightLayClick.
            listener.onRightLayClick();
        }
        else if (v == rightButLay)
        {
            // rightButLay, the text button, reports through onRightButLayClick.
            listener.onRightButLayClick();
        }
    }

    public interface OnTitleBarClickListener
    {
        void onLeftButtonClick();

        void onRightButtonClick();

        void onRightLayClick();

        void onRightButLayClick();
    }
}
