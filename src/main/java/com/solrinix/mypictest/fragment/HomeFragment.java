/*
 * Builds the home screen: a horizontal category strip, a four-column game grid, a notice list, a
 * looping auto-scrolled list of rows, a two-image banner and a set of shortcut buttons that open
 * web pages. onCreateView wires the views and adapters, then starts a request chain: the category
 * result triggers the game request for the first category, which then triggers the notice request.
 * One progress dialog stays up across that chain and is dismissed where it ends or fails. A
 * background thread posts a scroll step every three seconds until onDestroyView interrupts it.
 * Taps on items, banner pages and shortcuts each resolve a URL and open WebActivity with it under
 * the "url" extra, and do nothing when the URL is empty.
 */
package com.solrinix.mypictest.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.solrinix.mypictest.Constants;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.activity.MainActivity;
import com.solrinix.mypictest.activity.WebActivity;
import com.solrinix.mypictest.adapter.HomeCateAdapter;
import com.solrinix.mypictest.adapter.HomeChengjiaoAdapter;
import com.solrinix.mypictest.adapter.HomeGonggaoAdapter;
import com.solrinix.mypictest.adapter.HomeTopAdapter;
import com.solrinix.mypictest.bean.HomeCateBean;
import com.solrinix.mypictest.bean.HomeChengjiaoBean;
import com.solrinix.mypictest.bean.HomeGamesBean;
import com.solrinix.mypictest.bean.HomeNoticeBean;
import com.solrinix.mypictest.utils.GlideLoader;
import com.solrinix.mypictest.utils.MyProgressDialog;
import com.solrinix.mypictest.utils.ParseUtils;
import com.solrinix.mypictest.utils.PrefUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the ten shortcut views share one onClick that switches on the
 * view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rv_top_title, rv_top, rv_chengjiao, rv_gonggao;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout ll_my_order, ll_my_shoucang, ll_my_hongbao, ll_haozhu, ll_down, ll_help, ll_gonggao_title;
    private ImageView img_kefu;
    private ImageView iv_home_1, iv_home_2;
    private HomeCateAdapter homeCateAdapter;
    private HomeTopAdapter homeTopAdapter;
    private HomeGonggaoAdapter gonggaoAdapter;
    private HomeChengjiaoAdapter chengjiaoAdapter;
    /**
     * Each list below is passed to its adapter in onCreateView and is never reassigned; callbacks
     * clear and refill it, then call notifyDataSetChanged on the matching adapter.
     */
    private List<HomeCateBean.DataBean> cateDatas = new ArrayList<>();
    private List<HomeGamesBean.DataBean> topDatas = new ArrayList<>();
    private List<HomeNoticeBean.DataBean> gonggaoDatas = new ArrayList<>();
    private List<HomeChengjiaoBean> chengjiaoDatas = new ArrayList<>();
    private Banner banner;
    /**
     * Shown by each of getTopTitle, getGames and getNotice; the last step of a chain, or any
     * failure, dismisses it.
     */
    private MyProgressDialog myProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Created before any request, so the show call in getTopTitle has a dialog to use.
        myProgressDialog = MyProgressDialog.createDialog(getActivity());
        img_kefu = view.findViewById(R.id.img_kefu);
        rv_top_title = view.findViewById(R.id.rv_top_title);
        rv_top = view.findViewById(R.id.rv_top);
        ll_my_order = view.findViewById(R.id.ll_my_order);
        ll_my_shoucang = view.findViewById(R.id.ll_my_shoucang);
        ll_my_hongbao = view.findViewById(R.id.ll_my_hongbao);
        ll_haozhu = view.findViewById(R.id.ll_haozhu);
        rv_chengjiao = view.findViewById(R.id.rv_chengjiao);
        rv_gonggao = view.findViewById(R.id.rv_gonggao);
        ll_down = view.findViewById(R.id.ll_down);
        ll_help = view.findViewById(R.id.ll_help);
        ll_gonggao_title = view.findViewById(R.id.ll_gonggao_title);
        iv_home_1 = view.findViewById(R.id.iv_home_1);
        iv_home_2 = view.findViewById(R.id.iv_home_2);
        banner = view.findViewById(R.id.banner);

        ll_my_order.setOnClickListener(this);
        ll_my_shoucang.setOnClickListener(this);
        ll_my_hongbao.setOnClickListener(this);
        ll_haozhu.setOnClickListener(this);
        ll_down.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        img_kefu.setOnClickListener(this);
        ll_gonggao_title.setOnClickListener(this);
        iv_home_1.setOnClickListener(this);
        iv_home_2.setOnClickListener(this);

        // Disabling nested scrolling keeps these lists out of nested scrolling with an enclosing
        // view; setHasFixedSize tells RecyclerView that adapter changes do not alter the view's
        // own size.
        rv_top_title.setHasFixedSize(true);
        rv_top_title.setNestedScrollingEnabled(false);
        rv_top.setHasFixedSize(true);
        rv_top.setNestedScrollingEnabled(false);
        rv_chengjiao.setHasFixedSize(true);
        rv_chengjiao.setNestedScrollingEnabled(false);

        homeCateAdapter = new HomeCateAdapter(cateDatas);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_top_title.setLayoutManager(manager);
        rv_top_title.setAdapter(homeCateAdapter);

        homeTopAdapter = new HomeTopAdapter(topDatas);
        // Four columns means the eight items that getGames builds from seven or more games fill
        // exactly two rows.
        rv_top.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_top.setAdapter(homeTopAdapter);

        gonggaoAdapter = new HomeGonggaoAdapter(gonggaoDatas);
        rv_gonggao.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_gonggao.setAdapter(gonggaoAdapter);

        chengjiaoAdapter = new HomeChengjiaoAdapter(chengjiaoDatas);
        rv_chengjiao.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_chengjiao.setAdapter(chengjiaoAdapter);

        List<HomeChengjiaoBean> temp = new ArrayList<>();
        temp.add(new HomeChengjiaoBean("130****0001", "王者荣耀v10满铭文"));
        temp.add(new HomeChengjiaoBean("130****0002", "英雄联盟全皮"));
        temp.add(new HomeChengjiaoBean("130****0003", "CS-GO-steam"));
        temp.add(new HomeChengjiaoBean("130****0001", "王者荣耀v10满铭文"));
        temp.add(new HomeChengjiaoBean("130****0004", "生死狙击传说V8"));
        temp.add(new HomeChengjiaoBean("130****0005", "CF端游200V土豪"));
        temp.add(new HomeChengjiaoBean("130****0006", "火影忍者580w战力"));
        temp.add(new HomeChengjiaoBean("130****0002", "英雄联盟全皮"));
        temp.add(new HomeChengjiaoBean("130****0007", "永劫无间国服"));
        temp.add(new HomeChengjiaoBean("130****0008", "球球大作战满级"));
        temp.add(new HomeChengjiaoBean("130****0009", "绝地求生皮肤号"));
        temp.add(new HomeChengjiaoBean("130****0010", "火影忍者580w战力"));
        temp.add(new HomeChengjiaoBean("130****0002", "CS.GO-steam国服号"));
        temp.add(new HomeChengjiaoBean("130****0007", "穿越火线500V生化爆破"));
        temp.add(new HomeChengjiaoBean("130****0008", "原神150金14满命"));
        chengjiaoDatas.clear();
        // The fifteen fixed rows are appended three times, giving 45 rows, so the auto-scroll has
        // a long run before it reaches the end and jumps back.
        for (int i = 0; i < 3; i++) {
            chengjiaoDatas.addAll(temp);
        }
        chengjiaoAdapter.notifyDataSetChanged();

        // HOME_URL2 is both the image loaded here and the page opened when iv_home_2 is tapped.
        GlideLoader.getInstance().loadImage(iv_home_1, Constants.HOME_URL1);
        GlideLoader.getInstance().loadImage(iv_home_2, Constants.HOME_URL2);
        startRoll();

        //点击事件
        homeCateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped category, then reloads the grid with getGonggao false, so
                // notices are not fetched again and the dialog closes once the games arrive.
                homeCateAdapter.setCurrentSelect(position);
                getGames(cateDatas.get(position).getCate(), false);
            }
        });

        homeTopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Index 7 is the name-only item that getGames appends after the first seven games;
                // instead of opening a URL it switches MainActivity to tab 1. It exists only when
                // seven or more games came back.
                if (position == 7) {
                    ((MainActivity) getActivity()).setCurrentTab(1);
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Any other index reads the URL of the game at that position in topDatas, the same
                // list the adapter shows.
                intent.putExtra("url", topDatas.get(position).getUrl());
                startActivity(intent);
            }
        });
        gonggaoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", gonggaoDatas.get(position).getUrl());
                startActivity(intent);
            }
        });

        // Starts the request chain of categories, then games, then notices; initBanner runs right
        // after without waiting, since the banner uses local drawables.
        getTopTitle();
        initBanner();
        return view;
    }

    /**
     * Shared by every scroll step, so a posted step does not create its own interpolator.
     */
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Created by startRoll and interrupted in onDestroyView; the loop reads this field to test its
     * own interrupt flag.
     */
    Thread thread;
    private int cp;

    /**
     * Runs a loop off the main thread that sleeps three seconds and then posts one scroll step to
     * rv_chengjiao, so all view work happens inside the posted Runnable on the main thread.
     */
    private void startRoll() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!thread.isInterrupted()) {
                    try {
                        // An interrupt during sleep clears the interrupt flag, so the loop
                        // condition would not see it; returning here is what ends the thread once
                        // onDestroyView interrupts it.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    rv_chengjiao.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each step glides 204 pixels down with deceleration, so at one step
                            // per three seconds the list drifts steadily through its 45 rows.
                            rv_chengjiao.smoothScrollBy(0, 204, decelerateInterpolator);//第一个参数是X轴滚动的距离，0是不滚动

                            // A positive direction asks whether the list can still scroll down;
                            // once it cannot, the list jumps back to the top so the feed loops.
                            if (!rv_chengjiao.canScrollVertically(68)) {
                                rv_chengjiao.scrollToPosition(0);
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting here ends the loop, so no more scroll steps are posted to the list after
        // the view is gone.
        thread.interrupt();
    }


    /**
     * Parallel lists: the drawable at an index and the page opened when the banner item at that
     * index is tapped. Both are cleared first, so a repeated call does not duplicate entries.
     */
    ArrayList<Integer> integers = new ArrayList<>();
    ArrayList<String> urlList = new ArrayList<>();

    private void initBanner() {
        integers.clear();
        urlList.clear();
        integers.add(R.drawable.b1);// 本地
        // The first page has an empty URL, so the click listener ignores taps on it.
        urlList.add("");
        integers.add(R.drawable.b2);
        urlList.add("https://m.portal.example/?#/helpCenterDetail?titleId=1803&cache=f732015e");

        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes urlList directly, which relies on integers and urlList being
                // filled in the same order.
                String url = urlList.get(position);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        // The images are resource ids, which GlideImageLoader receives as the path argument;
        // start() begins display and paging.
        banner.setImages(integers);
        banner.start();
    }

    private void getTopTitle() {
        // Opened here and left open on success; getGames or getNotice takes over and dismisses it,
        // so the dialog stays up across the chain.
        myProgressDialog.show();
        OkGo.<String>get("http://app.rental.example/api/cate")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HomeCateBean data = ParseUtils.parseJson(response.body(), HomeCateBean.class);
                        // Status is compared as the string "200"; any other value shows the server
                        // message and ends the chain.
                        if (data.getStatus().equals("200")) {
                            List<HomeCateBean.DataBean> result = data.getData();
                            cateDatas.clear();
                            cateDatas.addAll(result);
                            homeCateAdapter.notifyDataSetChanged();
                            // With at least one category, the first one is loaded and getGonggao
                            // is true so notices follow; with none, the game request is skipped
                            // and notices are fetched directly.
                            if (cateDatas.size() > 0) {
                                getGames(cateDatas.get(0).getCate(), true);
                            } else {
                                myProgressDialog.dismiss();
                                getNotice();
                            }
                        } else {
                            myProgressDialog.dismiss();
                            ToastUtils.showShort(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        myProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Fetches games for a category into topDatas; getGonggao decides whether the notice request
     * follows or the dialog is closed here.
     */
    private void getGames(String cate, boolean getGonggao) {
        myProgressDialog.show();
        // The isEmpty check keeps a null cate away from equals; the "热门" category is sent as an
        // empty cate parameter, and any other name is sent as is.
        if (!TextUtils.isEmpty(cate) && cate.equals("热门")) {
            cate = "";
        }
        OkGo.<String>get("http://app.rental.example/api/games")
                .params("cate", cate)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HomeGamesBean data = ParseUtils.parseJson(response.body(), HomeGamesBean.class);
                        if (data.getStatus().equals("200")) {
                            List<HomeGamesBean.DataBean> result = data.getData();
                            topDatas.clear();

                            // With seven or more games the grid gets the first seven plus a
                            // name-only item at index 7, so twelve results give eight items; with
                            // six results, all six are shown and no extra item is added.
                            if (result.size() >= 7) {
                                topDatas.addAll(result.subList(0, 7));
                                HomeGamesBean.DataBean morebean = new HomeGamesBean.DataBean();
                                morebean.setName("更多游戏");
                                topDatas.add(morebean);
                            } else {
                                topDatas.addAll(result);
                            }

                            homeTopAdapter.notifyDataSetChanged();

                            //再获取公告
                            if (getGonggao) {
                                getNotice();
                            } else {
                                myProgressDialog.dismiss();
                            }
                        } else {
                            myProgressDialog.dismiss();
                            ToastUtils.showShort(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        myProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Last step of the chain: fills gonggaoDatas and closes the dialog on success, on a non-"200"
     * status and on error.
     */
    private void getNotice() {
        myProgressDialog.show();
        OkGo.<String>get("http://app.rental.example/api/notice")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing, so the dialog closes whatever the status turns
                        // out to be.
                        myProgressDialog.dismiss();
                        HomeNoticeBean data = ParseUtils.parseJson(response.body(), HomeNoticeBean.class);
                        if (data.getStatus().equals("200")) {
                            List<HomeNoticeBean.DataBean> result = data.getData();
                            gonggaoDatas.clear();
                            gonggaoDatas.addAll(result);
                            gonggaoAdapter.notifyDataSetChanged();
                        } else {
                            myProgressDialog.dismiss();
                            ToastUtils.showShort(data.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        myProgressDialog.dismiss();
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Stays empty for any id not matched below, which the isEmpty check then turns into no
        // action.
        String url = "";
        Intent intent = new Intent(getActivity(), WebActivity.class);

        switch (v.getId()) {
            case R.id.ll_my_order:
                // Most shortcuts read their URL from preferences under a fixed label key; if that
                // comes back empty, the tap does nothing.
                url = PrefUtils.getPref(requireContext(), "我的订单");
                break;
            case R.id.ll_my_shoucang:
                url = PrefUtils.getPref(requireContext(), "我的收藏");
                break;
            case R.id.ll_my_hongbao:
                url = PrefUtils.getPref(requireContext(), "我的红包");
                break;
            case R.id.ll_haozhu:
                Log.d("jwlll", "ll_haozhu");
                url = PrefUtils.getPref(requireContext(), "我的余额");
                break;
            case R.id.ll_down:
                url = PrefUtils.getPref(requireContext(), "登录器");
                break;
            case R.id.ll_help:
                url = PrefUtils.getPref(requireContext(), "帮助中心");
                break;
            case R.id.img_kefu:
                url = PrefUtils.getPref(requireContext(), "客服");
                break;
            case R.id.ll_gonggao_title:
                // This shortcut uses a fixed URL instead of a preference.
                url = "https://m.portal.example/?#/newsindex";
                break;
            case R.id.iv_home_1:
                url = PrefUtils.getPref(requireContext(), "未成年人");
                break;
            case R.id.iv_home_2:
                url = Constants.HOME_URL2;
                break;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 设置图片加载策略
    public class RequestOptionsStrategy extends RequestOptions {
        /**
         * Each new instance starts with white as both placeholder and error image, so banner slots
         * stay white while loading or after a failed load.
         */
        public RequestOptionsStrategy() {
            error(R.color.white)
                    .placeholder(R.color.white);
        }
    }

    /**
     * Glide transformation that center-crops to the target size, then rounds the corners with a
     * radius given in dp.
     */
    public class GlideRoundTransform extends BitmapTransformation {
        private float radius = 0f;

        public GlideRoundTransform(Context context, int dp) {
            super();
            // Converts dp to pixels with the system display density; for example, 5 dp at density
            // 3.0 gives a 15-pixel radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        public GlideRoundTransform(Context context) {
            this(context, 4);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Center-crop runs first, so the rounded rectangle covers exactly the requested output
            // size.
            return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Tries to reuse a pooled ARGB_8888 bitmap of the source size and allocates a new one
            // only when the pool returns none.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader fills whatever shape is drawn with the source pixels; CLAMP would only
            // matter outside the bitmap's bounds, which the rectangle never reaches.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Drawing a rounded rectangle the size of the bitmap leaves the corner areas outside
            // the arcs undrawn.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }

        public String getId() {
            // Joins the class name with the rounded radius, so a 15-pixel radius yields the class
            // name followed by 15.
            return getClass().getName() + Math.round(radius);
        }
    }

    // 图片加载器
    public class GlideImageLoader extends ImageLoader {
        /**
         * Passes each banner path, here a drawable resource id, to Glide with the white
         * placeholder options and a 5 dp rounded-corner transformation.
         */
        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .apply(new RequestOptionsStrategy().transform(new GlideRoundTransform(getActivity(), 5)))
                    .into(imageView);
        }
    }
}
