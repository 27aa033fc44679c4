// Stand-in for the carrier one-tap sign-in SDK (see QuickLogin): the look of its one-tap page, kept
// as named settings (this stand-in never shows the page).
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnifyUiConfig {
    public final Map<String, Object> settings;
    public final List<View> customViews;

    private UnifyUiConfig(Builder b) {
        settings = b.settings;
        customViews = b.customViews;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String key, Object value) {
            settings.put(key, value);
            return this;
        }

        public Builder setStatusBarColor(int v) {
            return put("statusBarColor", v);
        }

        public Builder setNavigationBackgroundColor(int v) {
            return put("navigationBackgroundColor", v);
        }

        public Builder setLogoWidth(int v) {
            return put("logoWidth", v);
        }

        public Builder setLogoHeight(int v) {
            return put("logoHeight", v);
        }

        public Builder setLogoTopYOffset(int v) {
            return put("logoTopYOffset", v);
        }

        public Builder setMaskNumberBottomYOffset(int v) {
            return put("maskNumberBottomYOffset", v);
        }

        public Builder setSloganBottomYOffset(int v) {
            return put("sloganBottomYOffset", v);
        }

        public Builder setSloganColor(int v) {
            return put("sloganColor", v);
        }

        public Builder setSloganSize(int v) {
            return put("sloganSize", v);
        }

        public Builder setLoginBtnTextSize(int v) {
            return put("loginBtnTextSize", v);
        }

        public Builder setLoginBtnHeight(int v) {
            return put("loginBtnHeight", v);
        }

        public Builder setLoginBtnBottomYOffset(int v) {
            return put("loginBtnBottomYOffset", v);
        }

        public Builder setLoginBtnWidth(int v) {
            return put("loginBtnWidth", v);
        }

        public Builder setPrivacyBottomYOffset(int v) {
            return put("privacyBottomYOffset", v);
        }

        public Builder setPrivacyProtocolColor(int v) {
            return put("privacyProtocolColor", v);
        }

        public Builder setProtocolPageNavColor(int v) {
            return put("protocolPageNavColor", v);
        }

        public Builder setStatusBarDarkColor(boolean v) {
            return put("statusBarDarkColor", v);
        }

        public Builder setHideNavigation(boolean v) {
            return put("hideNavigation", v);
        }

        public Builder setHidePrivacyCheckBox(boolean v) {
            return put("hidePrivacyCheckBox", v);
        }

        public Builder setPrivacyTextGravityCenter(boolean v) {
            return put("privacyTextGravityCenter", v);
        }

        public Builder setNavigationTitle(String v) {
            return put("navigationTitle", v);
        }

        public Builder setLogoIconName(String v) {
            return put("logoIconName", v);
        }

        public Builder setLoginBtnText(String v) {
            return put("loginBtnText", v);
        }

        public Builder setLoginBtnBackgroundRes(String v) {
            return put("loginBtnBackgroundRes", v);
        }

        public Builder setPrivacyTextStart(String v) {
            return put("privacyTextStart", v);
        }

        public Builder setProtocolText(String v) {
            return put("protocolText", v);
        }

        public Builder setProtocolLink(String v) {
            return put("protocolLink", v);
        }

        public Builder setProtocol2Text(String v) {
            return put("protocol2Text", v);
        }

        public Builder setProtocol2Link(String v) {
            return put("protocol2Link", v);
        }

        public Builder setPrivacyTextEnd(String v) {
            return put("privacyTextEnd", v);
        }

        public Builder setProtocolPageNavTitle(String v) {
            return put("protocolPageNavTitle", v);
        }

        /** A view of the app's own on the page; listener gets its clicks. */
        public Builder addCustomView(final View view, String name, int type, final LoginUiHelper.CustomViewListener listener) {
            // This stub sets the listener as the view's own click listener, so it replaces any
            // listener already on it, and the view is only stored in customViews, never placed
            // anywhere, whereas the SDK shows added views on its one-tap page.
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v.getContext(), v);
                    }
                });
            }
            customViews.add(view);
            return put("customView." + name, type);
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
