/*
 * Renders category tabs and marks the row at currentSelect with a visible underline, the titlebg
 * colour and 1.2x text scale. setCurrentSelect redraws every row, so the old highlight clears.
 */
package com.solrinix.mypictest.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.bean.HomeCateBean;

import java.util.List;

public class HomeCateAdapter extends BaseQuickAdapter<HomeCateBean.DataBean, BaseViewHolder> {
    /**
     * Layout position of the highlighted row; it defaults to 0, so the first row starts selected.
     */
    private int currentSelect;

    public void setCurrentSelect(int pos) {
        this.currentSelect = pos;
        notifyDataSetChanged();
    }

    public HomeCateAdapter(List<HomeCateBean.DataBean> data) {
        super(R.layout.item_home_top_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeCateBean.DataBean item) {
        // The name is padded with two spaces on each side.
        helper.setText(R.id.tv_name, "  " + item.getCate() + "  ");
        View line = helper.getView(R.id.view_line);
        TextView tv_name = helper.getView(R.id.tv_name);
        // Both branches set visibility, colour and scale, because recycled views keep whatever the
        // last row set.
        if (helper.getLayoutPosition() == currentSelect) {
            line.setVisibility(View.VISIBLE);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.titlebg));
            tv_name.setScaleX(1.2f);
            tv_name.setScaleY(1.2f);
        } else {
            line.setVisibility(View.INVISIBLE);
            tv_name.setTextColor(mContext.getResources().getColor(R.color.text_nick_name));
            tv_name.setScaleX(1.0f);
            tv_name.setScaleY(1.0f);
        }
    }

}
