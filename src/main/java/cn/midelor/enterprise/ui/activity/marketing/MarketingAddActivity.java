/*
 * Opens the add-activity form. When startActivity passed an AwardModel under awardModel, the form
 * shows that activity's name in the name field.
 */
package cn.midelor.enterprise.ui.activity.marketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.midelor.enterprise.bussiness.model.AwardModel;
import cn.midelor.enterprise.ui.activity.TemplateActivity;
import cn.midelor.enterprise.wbank.R;

/**
 * 新增活动；带着活动打开时显示该活动的名称
 */
public class MarketingAddActivity extends TemplateActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_add);
        AwardModel award = (AwardModel) getIntent().getSerializableExtra("awardModel");
        // A null award, as from startActivity(context, null), leaves the form empty.
        if (award != null)
        {
            ((TextView) getViewById(R.id.tv_active_name)).setText(award.getActiveName());
        }
    }

    /**
     * Builds the Intent with the awardModel key that onCreate reads; awardModel may be null.
     */
    public static void startActivity(Context context, AwardModel awardModel)
    {
        Intent it = new Intent();
        it.setClass(context, MarketingAddActivity.class);
        it.putExtra("awardModel", awardModel);
        context.startActivity(it);
    }

    @Override
    protected void setupTitleBar()
    {
        super.setupTitleBar();
        titleBar.setLeftButtonVisible(true);
        titleBar.setTitle(R.string.title_marketing_add);
    }
}
