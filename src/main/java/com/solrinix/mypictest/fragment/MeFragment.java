/*
 * Builds the personal-page screen from fragment_me and routes taps on its header buttons and
 * setting rows. Most taps look up a URL stored in preferences under a fixed key and open it in
 * WebActivity through the "url" extra. The share button instead copies a stored link to the
 * clipboard, and the banner asks the host MainActivity to switch screens through goZh. initView
 * must run inside onCreateView before any tap can arrive, because it both finds the views and
 * registers this fragment as the one click listener they share.
 */
package com.solrinix.mypictest.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.solrinix.mypictest.R;
import com.solrinix.mypictest.activity.MainActivity;
import com.solrinix.mypictest.activity.WebActivity;
import com.solrinix.mypictest.utils.PrefUtils;

/**
 * Serves as the single OnClickListener for every view wired in initView, so onClick tells taps
 * apart only by view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * layout_fav and layout_redpack hold the views with ids btn_fav and btn_redpack, which is why
     * onClick matches those ids for them.
     */
    private FrameLayout layout_redpack, layout_fav, layout_top;
    private LinearLayout layout_bottom, layout_main,
            layout_dlmm, layout_zfmm, layout_smrz,
            layout_hbsj, layout_zxkf, layout_bzzx,
            layout_flhd, layout_gywm;
    private ImageView btn_setting, btn_banner, btn_grzx;
    private TextView btn_share, btn_wallet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        btn_setting = view.findViewById(R.id.btn_setting);
        btn_share = view.findViewById(R.id.btn_share);
        layout_top = view.findViewById(R.id.layout_top);
        layout_bottom = view.findViewById(R.id.layout_bottom);
        layout_fav = view.findViewById(R.id.btn_fav);
        layout_redpack = view.findViewById(R.id.btn_redpack);
        layout_main = view.findViewById(R.id.layout_main);
        btn_wallet = view.findViewById(R.id.btn_wallet);
        btn_banner = view.findViewById(R.id.btn_banner);
        layout_dlmm = view.findViewById(R.id.layout_dlmm);
        layout_zfmm = view.findViewById(R.id.layout_zfmm);
        layout_smrz = view.findViewById(R.id.layout_smrz);
        layout_hbsj = view.findViewById(R.id.layout_hbsj);
        layout_zxkf = view.findViewById(R.id.layout_zxkf);
        layout_bzzx = view.findViewById(R.id.layout_bzzx);
        layout_flhd = view.findViewById(R.id.layout_flhd);
        layout_gywm = view.findViewById(R.id.layout_gywm);
        btn_setting.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        layout_fav.setOnClickListener(this);
        layout_redpack.setOnClickListener(this);
        btn_wallet.setOnClickListener(this);
        btn_banner.setOnClickListener(this);
        layout_dlmm.setOnClickListener(this);
        layout_zfmm.setOnClickListener(this);
        layout_smrz.setOnClickListener(this);
        layout_hbsj.setOnClickListener(this);
        layout_zxkf.setOnClickListener(this);
        layout_bzzx.setOnClickListener(this);
        layout_flhd.setOnClickListener(this);
        layout_gywm.setOnClickListener(this);
        // Each view must be found before its listener is set; a missing id would leave the field
        // null and the setOnClickListener call would throw.
        btn_grzx = view.findViewById(R.id.btn_grzx);
        btn_grzx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Starts empty so the share, banner and default cases, which set no URL, reach the empty
        // check below and open nothing.
        String url = "";
        // Built for every tap but only started once a non-empty URL has been found.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        switch (v.getId()) {
            // Both ids fall through to the same preference key, so the two buttons open the same
            // page.
            case R.id.btn_grzx:
            case R.id.btn_setting:
                url = PrefUtils.getPref(requireContext(), "个人中心");
                break;
            case R.id.btn_share:
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached, as it does in every case here.
                ClipboardManager cm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("simple text", PrefUtils.getPref(requireContext(), "分享APP")));
                // url stays empty in this case, so after the toast no web page is opened.
                ToastUtils.showShort("已复制APP下载链接，快去分享给好友吧！");
                break;
            case R.id.btn_fav:
                url = PrefUtils.getPref(requireContext(), "我的收藏");
                break;
            case R.id.btn_redpack:
                url = PrefUtils.getPref(requireContext(), "我的红包");
                break;
            case R.id.btn_wallet:
                url = PrefUtils.getPref(requireContext(), "钱包");
                break;
            case R.id.btn_banner:
                ((MainActivity)requireActivity()).goZh();
                break;
            case R.id.layout_dlmm:
                url = PrefUtils.getPref(requireContext(), "登录密码");
                break;
            case R.id.layout_zfmm:
                url = PrefUtils.getPref(requireContext(), "支付密码");
                break;
            case R.id.layout_smrz:
                url = PrefUtils.getPref(requireContext(), "实名认证");
                break;
            case R.id.layout_hbsj:
                url = PrefUtils.getPref(requireContext(), "换绑手机");
                break;
            case R.id.layout_zxkf:
                url = PrefUtils.getPref(requireContext(), "客服");
                break;
            case R.id.layout_bzzx:
                url = PrefUtils.getPref(requireContext(), "帮助中心");
                break;
            case R.id.layout_flhd:
                url = PrefUtils.getPref(requireContext(), "福利活动");
                break;
            case R.id.layout_gywm:
                url = PrefUtils.getPref(requireContext(), "关于我们");
                break;
            default:
                break;
        }
        // TextUtils.isEmpty is true for both null and "", so a key with no stored value leaves the
        // tap with no effect.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
