/*
 * Shows web content inside the app in one of two modes chosen by intent extras. With an "id", it
 * posts to the server through Utils2; when the reply tagged 1 arrives, it exposes the reply text
 * to page JavaScript as my and loads a bundled asset page. With "content" and "type", it loads the
 * asset page named by type and exposes content the same way, but only if that URL passes
 * isInAssetPageDir. Links open inside the WebView, and JavaScript stays on only for pages under
 * the asset www directory.
 */
package com.example.administrator.doexam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.URI;
import java.net.URISyntaxException;

import butterknife.BindView;
import butterknife.OnClick;

public class WebOpen extends BaseActivity {
    private WebView wView;
    private Context mContext;
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.hint)
    TextView hint;


    @Override
    protected void initData() {
        headTitle.setText("我的图谱查看");
    }

    @Override
    protected void initView() {
        initList();
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    private void initList() {
        mContext = WebOpen.this;
        wView = (WebView) findViewById(R.id.webContainer);
        // DOM storage and JavaScript are on for the first load; later navigations switch
        // JavaScript in the client below.
        wView.getSettings().setDomStorageEnabled(true);
        wView.getSettings().setJavaScriptEnabled(true);
        wView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        wView.setWebViewClient(new WebViewClient() {

            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开；www/ 以外的页面不运行 JavaScript。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // JavaScript is set per navigation before loading, so a link out of the asset www
                // directory loads with scripts off; returning true keeps the URL from going to
                // another app.
                view.getSettings().setJavaScriptEnabled(isInAssetPageDir(url));
                view.loadUrl(url);
                return true;
            }

            //页面加载完成后隐藏提示
            @Override
            public void onPageFinished(WebView webInfo, String url) {
                super.onPageFinished(webInfo, url);
                // Both branches end with the hint hidden, so it disappears after the first
                // finished page and stays hidden.
                if (hint.getVisibility() == View.GONE) {
                    hint.setVisibility(View.GONE);
                } else if (hint.getVisibility() == View.VISIBLE) {
                    hint.setVisibility(View.GONE);
                }
            }


        });
        String id = getIntent().getStringExtra("id");
        if (id != null) {
            String url = "http://www.app-host.example/index.php?m=member&c=tupu&a=zongtupuMobile&userid=" + id;
            Utils2 u = new Utils2(mContext);
            // Tag 1 marks this request; because it is below 100, Utils2 retries failing replies up
            // to five times before delivering "fail".
            u.transferData(url, null, 1, "");
            // The listener is registered after the request starts, yet it still gets the reply:
            // Utils2's handler runs on this thread's looper, which cannot handle the message
            // before this method returns.
            u.setReceiveParametersSucessListener(new Utils2.ReceiveParametersSuccessListener() {
                @Override
                public void onReceiveParametersSuccess(int clickTag, String value) {
                    System.out.println("onReceiveParametersSucess is " + value);
                    // A "fail" value left after the retries also arrives with tag 1 and is passed
                    // to the page as its data.
                    if (clickTag == 1) {
                        System.out.println("onReceiveParametersSucess is " + value);
                        wView.addJavascriptInterface(new Utils3(mContext, value), "my");
                        wView.loadUrl("file:///android_asset/www/tupu_zongtupu.html");
                    }
                }
            });

        }
        String content = getIntent().getStringExtra("content");
        String type = getIntent().getStringExtra("type");
        if (content != null) {
            // type comes straight from the intent, so the check below decides whether anything
            // loads; a type of "../x" normalizes to /android_asset/x.html, fails, and nothing is
            // loaded.
            String url = "file:///android_asset/www/" + type + ".html";
            if (isInAssetPageDir(url)) {
                wView.addJavascriptInterface(new Utils3(mContext, content), "my");
                wView.loadUrl(url);
            }
        }
    }

    private static boolean isInAssetPageDir(String url) {
        try {
            String path = new URI(url).normalize().getPath();
            if (path == null || !path.startsWith("/android_asset/www/") || path.contains("\\")) {
                return false;
            }
            // Rejects any path that still holds a ".." segment after normalizing.
            for (String segment : path.split("/")) {
                if (segment.equals("..")) {
                    return false;
                }
            }
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }
      @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the WebView's history in the activity's bundle so onRestoreInstanceState can
        // bring it back after recreation.
        wView.saveState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        wView.restoreState(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_open;
    }

    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Applies the same navigation rule as the client set in initList: every link loads in the
     * WebView, with JavaScript only for asset www pages.
     */
    public class AppWebViewClients extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(isInAssetPageDir(url));
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView webInfo, String url) {
        super.onPageFinished(webInfo, url);


    }
}}
