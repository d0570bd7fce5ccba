// Stand-in for youth Banner 1.4's com.youth.banner.listener.OnBannerListener (item click).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
