/*
 * Binds each notice DataBean to an item_home_notice row and shows only its name in tv_name; the
 * list needs no other state.
 */
package com.solrinix.mypictest.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.bean.HomeNoticeBean;

import java.util.List;

public class HomeGonggaoAdapter extends BaseQuickAdapter<HomeNoticeBean.DataBean, BaseViewHolder> {
    public HomeGonggaoAdapter(List<HomeNoticeBean.DataBean> data) {
        super(R.layout.item_home_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeNoticeBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
