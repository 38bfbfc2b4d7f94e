/*
 * Shows a third-party page in a WebView that fills the activity. load() starts it with a
 * LoadConfig extra, and onCreate reads that config, enables JavaScript, registers an AntiCheatJs
 * under the name SyAntiCheat and loads the config's URL. AntiCheatJs asks SyGlobalUtils.event() on
 * every call, so the page reads whatever verdict is cached at that moment. onBackPressed lets the
 * key through only when the config allows it.
 */
package com.torritor.sy.sdk.core.web.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torritor.sy.sdk.core.SyGlobalUtils;

/**
 * 反外挂页面：加载配置中的地址，页面通过 window.SyAntiCheat.getAntiCheatContent() 读取缓存的判定
 */
public class ThirdAntiCheatWebActivity extends Activity {

    public static final String JS_INTERFACE = "SyAntiCheat";
    private static final String KEY_CONFIG = "load_config";
    private LoadConfig config;

    public static void load(Activity activity, LoadConfig config) {
        activity.startActivity(new Intent(activity, ThirdAntiCheatWebActivity.class).putExtra(KEY_CONFIG, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without it, config is null and both loadUrl and onBackPressed
        // fail.
        config = (LoadConfig) getIntent().getSerializableExtra(KEY_CONFIG);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AntiCheatJs(), JS_INTERFACE);
        setContentView(webView);
        webView.loadUrl(config.getUrl());
    }

    @Override
    public void onBackPressed() {
        if (config.isCanBankToFinishActivity()) super.onBackPressed();
    }

    public static class AntiCheatJs {
        @JavascriptInterface
        public String getAntiCheatContent() {
            return SyGlobalUtils.event().getAntiCheatContent();
        }
    }
}
