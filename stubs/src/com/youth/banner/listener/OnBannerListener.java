/* Stand-in for com.youth.banner's OnBannerListener (see com.youth.banner.Banner). */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
