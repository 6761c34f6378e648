/*
 * WebView with setters that switch geolocation, mixed HTTP/HTTPS content, and cookies, either for
 * the app or for third parties.
 */
package com.fennonex.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        // Picks between always allowing and never allowing insecure content on secure pages; the
        // compatibility mode is not offered.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is a single instance for the app, so this setting affects every WebView,
        // not only this one.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Third-party cookie acceptance is set for this WebView alone.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }
}
