package com.ixdevex.uplive.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixdevex.share.SharePlatform;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.webview.share.ShareDialog;
import com.ixdevex.uplive.zibo.R;

import java.util.Map;

/**
 * Also serves as the toolbar menu listener, registered in initViews.
 */
public class WebViewPage extends BaseView implements ToolbarHelper.MenuItemListener {
    private WebView webView;
    private ToolbarHelper titleBar;
    private ProgressBar progressBar;
    /**
     * Single-file callback from the legacy openFileChooser path; answered and cleared for request
     * code 101.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Multi-file callback from onShowFileChooser; answered and cleared for request code 102.
     */
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Used as the picked file for request 101 when the picker returns OK with no result intent.
     */
    Uri pendingUri;
    private ShareDialog shareDialog;

    /**
     * Starting URL from the intent; configWebSettings may append a fragment to it before it is
     * loaded.
     */
    private String url;
    /**
     * Title passed in by the caller; when present, it takes precedence over any title the page
     * reports.
     */
    private String pageTitle;


    public WebViewPage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.common_webview, inflater, container);
    }

    @Override
    public void initViews() {
        // Must run first, since the title and URL used below come from it.
        readArguments();
        titleBar = new ToolbarHelper(rootView, controller.getActivity());
        titleBar.setMenuListener(this);
        if (!TextUtils.isEmpty(pageTitle)) {
            titleBar.setTitle(pageTitle);
        }
        shareDialog = new ShareDialog(controller, this);
        shareDialog.bindViews(rootView);
        progressBar = (ProgressBar) rootView.findViewById(com.ixdevex.uplive.zibo.R.id.progressBar);
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    Logger.log("webview.shouldInterceptRequest", url);
                    // The request is only reported here; returning the default result lets the
                    // WebView carry on loading it normally.
                    if (!TextUtils.isEmpty(url) && url.startsWith("uplive://")) {// 应用内协议交给 controller 处理
                        controller.sendMessage(controller.obtainMessage(0, url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Logger.log("webview.shouldOverrideUrlLoading", url);
                    if (!TextUtils.isEmpty(url) && !url.startsWith("uplive://")) {
                        view.loadUrl(url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("webview.onPageStarted", url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("webview.onPageFinished", url);
                // 先获取H5的title
                if (TextUtils.isEmpty(pageTitle)) {
                    // Used only when no title was passed in; a title starting with "http" is taken
                    // to be a URL and ignored.
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        if (!title.startsWith("http")) {
                            titleBar.setTitle(view.getTitle());//非url链接
                        }
                    }
                }
                // Hides the progress bar even if onProgressChanged never reported 100.
                progressBar.setVisibility(View.GONE);
            }

        });

        // Removes any JavaScript interface registered under this name, which some older platform
        // WebViews add on their own.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.log("webview.onProgressChanged", newProgress + "");
                // At 100 the bar is hidden; any other value updates and shows it, so a later
                // navigation makes it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Same rule as onPageFinished: a caller-supplied title wins, and titles starting
                // with "http" are skipped.
                if (TextUtils.isEmpty(pageTitle)) {
                    if (!TextUtils.isEmpty(title)) {
                        if (!title.startsWith("http")) {
                            titleBar.setTitle(title);//非url链接
                        }
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                if (null != cmsg.message()) {
                    // Each console message goes to both the logger and the app log file, formatted
                    // as source, line number and text.
                    Logger.log("webview", String.format("%s: Line %d : %s", cmsg.sourceId(), cmsg.lineNumber(), cmsg.message()));
                    AppUtils.writeLog(String.format("%s: Line %d : %s", cmsg.sourceId(), cmsg.lineNumber(), cmsg.message()));
                }
                return super.onConsoleMessage(cmsg);
            }

            // 旧版 WebView 的选文件回调
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // The legacy overloads chain down to the three-argument form; acceptType and
                // capture are not used, and the picker always asks for any type.
                openFileChooser(uploadFile, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                // Stored so handleActivityResult can answer it under request code 101; nothing is
                // launched when the controller is null.
                fileCallback = filePathCallback;
                Intent docPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                docPictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
                docPictureIntent.setType("*/*");
                if (controller != null) {
                    controller.fragment.startActivityForResult(Intent.createChooser(docPictureIntent, controller.activity.getString(R.string.profile_photo_select)), 101);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this page will answer filePathCallback itself,
                // which handleActivityResult does for request code 102.
                launchFileChooser(filePathCallback);
                return true;
            }

            private void launchFileChooser(ValueCallback<Uri[]> filePathCallback) {
                fileCallbackArray = filePathCallback;
                Intent docPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                docPictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
                docPictureIntent.setType("*/*");
                if (controller != null) {
                    controller.fragment.startActivityForResult(Intent.createChooser(docPictureIntent, controller.activity.getString(R.string.profile_photo_select)), 102);
                }
            }

            public ValueCallback<Uri> getFileCallback() {
                return fileCallback;
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back walks the page history while there is any; otherwise false lets the
                    // activity handle back.
                    if (keyCode == KeyEvent.KEYCODE_BACK && WebViewPage.this.webView.canGoBack()) {
                        WebViewPage.this.webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Settings are applied before loading because configWebSettings may rewrite url.
        configWebSettings();

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void readArguments() {
        // Expects a WebViewModel under the "webView" extra of the host activity's intent; the
        // model must be present.
        WebViewModel model = controller.getActivity().getIntent().getParcelableExtra("webView");
        url = model.getUrl();
        pageTitle = model.getTitle();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void configWebSettings() {
        try {
            WebSettings settings = webView.getSettings();
            if (null != settings) {
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);

                // NORMAL is the fallback before KitKat; from KitKat it is replaced below by
                // TEXT_AUTOSIZING, along with a cache-first mode.
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//设置WebView 页面的Layout

                settings.setBuiltInZoomControls(false); // 不显示缩放按钮
                settings.setSupportZoom(false); // 关闭缩放
                settings.setUseWideViewPort(true);//自适应手机屏幕
                settings.setLoadWithOverviewMode(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);//设置字体的自适应 （所有字体都相同）
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                settings.setLoadsImagesAutomatically(true);
                settings.setAllowFileAccess(true); // 允许访问文件

                // For zh-CN the app name and channel are appended to the user agent; for every
                // other language the language goes into the URL fragment instead. With languageTag
                // "en", a URL without '#' gains "#pl=uplive&language=en", while one that already
                // has '#' gains "&#pl=uplive&language=en".
                if ("zh-CN".equals(AppConfig.languageTag)) {
                    settings.setUserAgentString(settings.getUserAgentString() + "  uplive/1.5.3 (channel/" + AppConfig.channel + ")");
                } else if (!TextUtils.isEmpty(url)) {
                    if (url.contains("#")) {
                        url = url + "&#pl=uplive&language=" + AppConfig.languageTag;
                    } else {
                        url = url + "#pl=uplive&language=" + AppConfig.languageTag;
                    }
                }

                Logger.log("webview.UserAgent", settings.getUserAgentString());
                settings.setSaveFormData(true); //保存表单数据
                settings.setDomStorageEnabled(true); //开启DOM storage API功能
                settings.setDatabaseEnabled(true); //开启Database storage API功能
                settings.setAppCacheEnabled(true); //开启Application Cache 功能
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a page function with no arguments: callback "done" loads "javascript:done()".
     */
    public void invokeJs(String callback) {
        if (null != webView) {
            webView.loadUrl("javascript:" + callback + "()");
        }
    }

    /**
     * The argument is inserted verbatim, so it must already be a JavaScript expression. Callback
     * "cb" with arg "1" loads "javascript:cb(1)", and a null arg gives "javascript:cb()".
     */
    public void invokeJsWithArg(String callback, String arg) {
        if (null != webView) {
            webView.loadUrl("javascript:" + callback + "(" + (null == arg ? "" : arg) + ")");
        }
    }

    /**
     * Clears the cache including disk files, detaches child views and destroys the WebView; errors
     * are printed. Called from the fragment's onDestroy and from the close menu action.
     */
    public void releaseWebView() {
        try {
            if (null != webView) {
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理webview选图的回调
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each stored callback is answered once and then cleared; a result that arrives with no
        // stored callback is ignored.
        if (requestCode == 101) {
            if (fileCallback != null) {
                Uri uri = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        uri = pendingUri;
                    } else {
                        uri = intent.getData();
                    }
                }
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
            }
        } else if (requestCode == 102) {
            if (fileCallbackArray != null) {
                // A cancelled or empty result is reported as an empty array rather than null.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result != null) {
                    fileCallbackArray.onReceiveValue(new Uri[]{result});
                } else {
                    fileCallbackArray.onReceiveValue(new Uri[]{});
                }
                fileCallbackArray = null;
            }
        }
    }

    /**
     * Hands the platform-keyed share items and the callback id to the share dialog.
     */
    public void shareLiveResponse(Map<SharePlatform, Pair<LiveShareResponse, String>> shareItems, String callbackId) {
        shareDialog.showShareMenu(shareItems, callbackId);
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Close releases the WebView, starts ComWebViewActivity through its start helper and
            // finishes the current activity.
            case R.id.action_close:
                releaseWebView();
                ComWebViewActivity.start(controller.getActivity());
                controller.getActivity().finish();
                break;
        }
    }
}
