/*
 * Handles the two buttons of the geolocation bar. Type 0 asks the OS for fine location and leaves
 * the WebView answer to LocationPermissionCallback, while any other type reports a refusal
 * straight away. Both paths close the bar with the animated hide.
 */
package com.seldetra.sleipnir.tab;

import android.Manifest;
import android.view.View;

/**
 * 位置情報許可ダイアログのボタン押下処理管理.
 */
public final class GeolocationClickListener implements View.OnClickListener {

    public final int type;
    public final GeolocationBarAnimator owner;

    public GeolocationClickListener(GeolocationBarAnimator owner, int i) {
        this.type = i;
        this.owner = owner;
    }

    /**
     * 押下ボタンに応じた処理を行う.
     *
     * @param v クリックがあったビュー
     */
    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                // ACCESS_FINE_LOCATION 権限をリクエストして、結果を通知する
                GeolocationBarAnimator.INTERPOLATED_STATE.activity.requestPermission(Manifest
                        .permission.ACCESS_FINE_LOCATION, new LocationPermissionCallback(this));

                // Geolocation Infobar は閉じる
                this.owner.hideBar(true);
                return;
            // Passing retain as true keeps the refusal for this origin beyond the current page.
            default:
                // GeolocationPermissions.Callback に対して WebView の位置情報取得拒否をレポート
                this.owner.callback.invoke(this.owner.origin, false, true);

                // Geolocation Infobar は閉じる
                this.owner.hideBar(true);
        }
    }
}
