/*
 * Fills item_home_top cells with each game's name and icon, like HomeTopAdapter but with no
 * special cell.
 */
package com.solrinix.mypictest.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.bean.HomeGamesBean;
import com.solrinix.mypictest.utils.GlideLoader;

import java.util.List;

public class ZhGameAdapter extends BaseQuickAdapter<HomeGamesBean.DataBean, BaseViewHolder> {
    public ZhGameAdapter(List<HomeGamesBean.DataBean> data) {
        super(R.layout.item_home_top, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGamesBean.DataBean item) {

        ImageView iv_icon = helper.getView(R.id.iv_icon);
        helper.setText(R.id.tv_name, item.getName());

        // The two-argument loadImage is used, so no drawable is passed as it is in HomeTopAdapter.
        GlideLoader.getInstance().loadImage(iv_icon, item.getIcon());

    }

}
