/*
 * Shows a horizontal strip of categories and a four-column grid of games, both loaded over HTTP
 * with OkGo. onCreateView binds the adapters to two lists that the request callbacks clear and
 * refill in place, then calls getTopTitle; when that succeeds, games for the first category are
 * fetched. Tapping a category selects it and fetches its games, the search text fetches across all
 * categories by the typed name, and tapping a game or the help icon opens WebActivity with a URL.
 * Each request shows the progress dialog and its callbacks dismiss it.
 */
package com.solrinix.mypictest.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.activity.WebActivity;
import com.solrinix.mypictest.adapter.HomeCateAdapter;
import com.solrinix.mypictest.adapter.ZhGameAdapter;
import com.solrinix.mypictest.bean.HomeCateBean;
import com.solrinix.mypictest.bean.HomeGamesBean;
import com.solrinix.mypictest.utils.MyProgressDialog;
import com.solrinix.mypictest.utils.ParseUtils;
import com.solrinix.mypictest.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhFragment extends Fragment {
    /**
     * The adapters keep these same list objects, so callbacks must clear and addAll rather than
     * assign a new list, then notify the adapter.
     */
    private List<HomeCateBean.DataBean> cateDatas = new ArrayList<>();
    private List<HomeGamesBean.DataBean> topDatas = new ArrayList<>();
    private HomeCateAdapter homeCateAdapter;
    private ZhGameAdapter zhGameAdapter;
    private RecyclerView rv_top_title, rv_top;
    private LinearLayout ll_search;
    private EditText et_input;
    private TextView tv_search;
    private MyProgressDialog myProgressDialog;
    private ImageView img_kefu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zh, container, false);

        // Created once per view and shared by both requests.
        myProgressDialog = MyProgressDialog.createDialog(getActivity());
        img_kefu = view.findViewById(R.id.img_kefu);
        rv_top_title = view.findViewById(R.id.rv_top_title);
        rv_top = view.findViewById(R.id.rv_top);
        ll_search = view.findViewById(R.id.ll_search);
        et_input = view.findViewById(R.id.et_input);
        tv_search = view.findViewById(R.id.tv_search);

        homeCateAdapter = new HomeCateAdapter(cateDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_top_title.setLayoutManager(layoutManager);
        rv_top_title.setAdapter(homeCateAdapter);

        zhGameAdapter = new ZhGameAdapter(topDatas);
        rv_top.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_top.setAdapter(zhGameAdapter);

        homeCateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is set before the request so the highlight changes without waiting
                // for the response.
                homeCateAdapter.setCurrentSelect(position);
                // position indexes cateDatas directly, which holds because the adapter was built
                // on this same list.
                getGames(cateDatas.get(position).getCate());
            }
        });

        zhGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", topDatas.get(position).getUrl());
                startActivity(intent);
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty category sends cate="" so games from all categories are filtered only
                // by the name typed in et_input, which getGames reads itself.
                getGames("");
            }
        });

        img_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", PrefUtils.getPref(requireContext(), "客服"));
                startActivity(intent);
            }
        });


        // Starts the chain: categories first, then games for the first one.
        getTopTitle();

        return view;
    }

    private void getTopTitle() {
        myProgressDialog.show();
        // When categories arrive, the dialog is left open and getGames shows it again, so the
        // games callback is the one that closes it.
        OkGo.<String>get("http://app.example/api/cate")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HomeCateBean modelBase = ParseUtils.parseJson(response.body(), HomeCateBean.class);
                        if (modelBase.getStatus().equals("200")) {
                            List<HomeCateBean.DataBean> data = modelBase.getData();
                            cateDatas.clear();
                            cateDatas.addAll(data);
                            homeCateAdapter.notifyDataSetChanged();

                            // With no categories, no games request is sent, so the dialog is
                            // dismissed here.
                            if (cateDatas.size() > 0) {
                                getGames(cateDatas.get(0).getCate());
                            } else {
                                ToastUtils.showShort("没有数据");
                                myProgressDialog.dismiss();
                            }
                        } else {
                            myProgressDialog.dismiss();
                            ToastUtils.showShort(modelBase.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        myProgressDialog.dismiss();
                        // The dialog is dismissed first so it closes before the base error
                        // handling runs.
                        super.onError(response);
                    }
                });
    }

    private void getGames(String cate) {
        myProgressDialog.show();
        // “热门”分类不按分类筛选
        if (TextUtils.isEmpty(cate) || (cate.equals("热门"))) {
            cate = "";
        }
        OkGo.<String>get("http://app.example/api/games")
                .params("cate", cate)
                .params("name", et_input.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing, so the dialog closes on any successful
                        // response.
                        myProgressDialog.dismiss();
                        HomeGamesBean modelBase = ParseUtils.parseJson(response.body(), HomeGamesBean.class);
                        if (modelBase.getStatus().equals("200")) {
                            List<HomeGamesBean.DataBean> data = modelBase.getData();
                            // Replaces the grid's contents with the new list, even an empty one.
                            topDatas.clear();
                            topDatas.addAll(data);
                            zhGameAdapter.notifyDataSetChanged();
                        } else {
                            myProgressDialog.dismiss();
                            ToastUtils.showShort(modelBase.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        myProgressDialog.dismiss();
                        super.onError(response);
                    }
                });
    }
}
