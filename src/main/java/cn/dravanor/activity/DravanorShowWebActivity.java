/*
 * Hosts a full-screen WebView for the forum and bridges it to native code. onCreate reads the
 * launch extras and draws a close button, then initWebView builds the WebView, registers the
 * JsInterface bridge and loads either the forum URL or a bundled error page. Pages post JSON
 * commands through the bridge, and native code answers by running the named JavaScript callback or
 * callDravanorH5 on the UI thread. The bridge and onBackPressed share a stack of layer ids, so
 * Back closes web layers before the screen. File picking runs through the permission request, the
 * chooser and onActivityResult, with the pending callback held in filePathCk until one of them
 * answers it.
 */
package cn.dravanor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dravanor.DravanorSdk;
import cn.dravanor.utils.DravanorStatusBarUtils;
import cn.dravanor.utils.DravanorUtils;
import cn.dravanor.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DravanorShowWebActivity extends Activity {
    public FrameLayout webview_frame;
    public WebView webView;
    public String url;
    public String uid;
    public String secret;
    public String forumId;
    /**
     * Set by onShowFileChooser. It is cleared after a reply in onActivityResult or
     * onRequestPermissionsResult, and dropped in onDestroy.
     */
    public ValueCallback<Uri[]> filePathCk;
    public ImageView close_native;
    public RelativeLayout close_native_rel;
    public String token;
    /**
     * Request code that links onActivityResult back to the chooser started in openFilePhoto.
     */
    public final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2008;
    /**
     * Ids of open web layers in push order. The list is synchronized because the bridge changes it
     * on a JavaScript thread while onBackPressed reads it on the UI thread.
     */
    public List<String> h5ViewIdList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by addLayer and reset only when removeLayer leaves the list empty.
     */
    public boolean isOpenLayer = false;
    /**
     * True for screens started by openPage. Such screens show the other close icon and skip the
     * close callback in onDestroy.
     */
    public boolean isOpenPage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DravanorStatusBarUtils.transparencyBar(this);
        setContentView(R.layout.dravanor_show_web);
        webview_frame = (FrameLayout) findViewById(R.id.webview_frame);
        uid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
        url = getIntent().getStringExtra("url");
        forumId = getIntent().getStringExtra("forumId");
        secret = getIntent().getStringExtra("secret");
        close_native = (ImageView) findViewById(R.id.close_native);
        close_native_rel = (RelativeLayout) findViewById(R.id.close_native_rel);
        // A missing extra defaults to false, so the first screen started by DravanorSdk counts as
        // the root.
        isOpenPage = getIntent().getBooleanExtra("isOpenPage", false);
        byte[] bytes;
        // The close icon is an embedded Base64 image, chosen by whether this screen is a child
        // page.
        if (isOpenPage){
            bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYBAMAAAASWSDLAAAAJFBMVEUAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACmWAJHAAAAC3RSTlMAdnN6k5Bv8H58ZFeJe1AAAABhSURBVBjTY4CBdAcGOGDbvQHB0d4tAGcz7d6BLGEAZzPu3oyQkEbSwbx7E0LCGpdENJIE6+5dDNg5DN67FRAcDmQDGGYjmcDACZNCOAdh7UYGTC8g/IDQhWwXEzRAEEEFAL2ZHUrMjNyxAAAAAElFTkSuQmCC", Base64.DEFAULT);
        }else{
            bytes = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAABY0lEQVRIiaWW20oDMRRFF4IPfpPog4it1KrVikJREKSUUmqpV9S/raLWN/Ha1gunJDCEczqZmQ2Zh8nO2pPLJAHYBh6AZ+CI4moAL8AQqOLAf678Au0CEU3H8Dxh85R44UM6OeCtAC7lXirqwEQJOc0A7yjwb2DDG/aAUWCQ0o+Adw14JTTuuoow5HwGvK/4P4F1q0HNCLlSvBeK7wMopXV5ywi5SXiulfp3YDUN7lUxQu6AWwO+Egv3knH8UmBheQOWs8K9ym7SLPgrsJQX7rVmLGHp3WJa47mIgHnDJ+8Wcn+2U9WY7EzL0pK1XLUfq5wVvmPAL4Fe7NZgqW5M6lnCb21um2lw2fTGys7aU7xtI6RmwfeNbbs744PCA8aH1ENjw4DHHDwnwE/QduxGY6oDA96KgHsdK4yJDxkq8GYGuNehEvIoFfJIwqXLeRUOtdxWpn/rwAWJoajkGiSH/QAo/QPwAeVIMjWP2gAAAABJRU5ErkJggg==", Base64.DEFAULT);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        close_native.setImageBitmap(bitmap);
        // Closing only finishes this screen. The close listener itself fires from onDestroy.
        close_native_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The WebView is created in code and added to the frame, so onDestroy can detach it before
        // destroying it.
        webView = new WebView(this);
        webview_frame.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString());
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // Fixed at 100 so the system font-size setting does not rescale the page text.
        webSettings.setTextZoom(100);
        // The bridge is exposed only on API 17 and later, where the page can reach only methods
        // marked @JavascriptInterface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JsInterface(), "BFGameJSPostObj");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback and starts the permission step. Returning true tells the
                // WebView that the callback will be answered later.
                filePathCk = filePathCallback;
                verifyStoragePermissions();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false lets the WebView load every navigation itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Registered after each page load. Whenever the keyboard shows, its height is
                // converted to dp and sent to callDravanorH5 as a keyboardHeight message.
                SoftKeyBoardListener.setListener(DravanorShowWebActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        if (webView != null) {
                            final JSONObject json = new JSONObject();
                            try {
                                json.put("method", "keyboardHeight");
                                json.put("data", px2dip(height));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webView == null) return;
                                        // evaluateJavascript exists from API 19; older versions
                                        // run the same script through loadUrl. The JSON is wrapped
                                        // in single quotes, so the page receives it as a string.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            webView.evaluateJavascript("javascript:callDravanorH5('" + json + "')", null);
                                        } else {
                                            webView.loadUrl("javascript:callDravanorH5('" + json + "')");
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void keyBoardHide(int height) {
                    }
                });
            }
        });
        // When offline at start, the bundled error page loads and the native close area is hidden.
        if (isNetworkAvailable()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("file:///android_asset/error/index.html");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close_native_rel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing service or a null list
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // 去进行判断网络是否连接
        NetworkInfo[] networkInfoList = manager.getAllNetworkInfo();
        if (networkInfoList != null) {
            for (int i = 0; i < networkInfoList.length; i++) {
                if (networkInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否与 url 同一主机（论坛自身的页面）
     */
    private boolean isForumPage(String pageUrl) {
        // Compares hosts only: a page on the same host as url matches whatever its path or scheme.
        // A null or host-less URL on either side never matches.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && pageUrl != null && host.equals(Uri.parse(pageUrl).getHost());
    }

    /**
     * The page calls this as BFGameJSPostObj.postMessage with a JSON string holding a type and,
     * for replies, a callback function name. It runs off the UI thread, so each WebView call is
     * posted with runOnUiThread and checks webView again, since onDestroy sets it to null.
     * Malformed JSON or a missing key is only logged.
     */
    public class JsInterface {
        @JavascriptInterface
        public void postMessage(String json) {
            // Once the WebView is gone, any message finishes the screen instead of getting a
            // reply.
            if (webView == null) {
                finish();
                return;
            }
            try {
                final JSONObject jsonObject = new JSONObject(json);
                String type = jsonObject.getString("type");
                if ("getPlantformType".equals(type)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView == null) return;
                            try {
                                // Replies to the named callback with the number 1 as the platform
                                // type.
                                webView.loadUrl("javascript:" + jsonObject.getString("callback") + "(1)");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else if ("getPageConfig".equals(type)) {
                    // The status bar height, converted to dp, is sent as marginTop, with a bottom
                    // margin of zero.
                    int heightStatusBar = DravanorStatusBarUtils.getStatusBarHeight(DravanorShowWebActivity.this);
                    final JSONObject data = new JSONObject();
                    data.put("marginTop", px2dip(heightStatusBar));
                    data.put("marginBottom", 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView == null) return;
                            try {
                                webView.loadUrl("javascript:" + jsonObject.getString("callback") + "('" + data + "')");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if ("getLoginInfo".equals(type)) {
                    // Without a uid, the callback receives an empty string.
                    if (uid == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                try {
                                    webView.loadUrl("javascript:" + jsonObject.getString("callback") + "('')");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        final JSONObject data = new JSONObject();
                        data.put("token", token);
                        data.put("uid", uid);
                        // The digest input is the token's characters at indexes 7 to 14; a
                        // 20-character token, for example, gives 8 characters. A null token, or
                        // one of 15 characters or fewer, uses an empty string, which DravanorUtils
                        // combines with secret.
                        data.put("bf_accessKey", DravanorUtils.getMessageDigest(token != null && token.length() > 15 ? token.substring(7,15) : "", secret));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                try {
                                    // Login data goes out only while the WebView shows a page on
                                    // the forum's host. Any other page receives an empty string.
                                    webView.loadUrl("javascript:" + jsonObject.getString("callback") + "('" + (isForumPage(webView.getUrl()) ? data : "") + "')");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else if ("openPage".equals(type)) {
                    // Pages off the forum host are ignored. Otherwise a new instance is stacked
                    // with the SDK's stored token and uid, and isOpenPage marks it as a child.
                    if (!isForumPage(jsonObject.getString("url"))) return;
                    Intent intent = new Intent();
                    intent.putExtra("url", jsonObject.getString("url"));
                    intent.putExtra("token", DravanorSdk.mToken);
                    intent.putExtra("uid", DravanorSdk.mUid);
                    intent.putExtra("forumId", forumId);
                    intent.putExtra("secret", secret);
                    intent.putExtra("isOpenPage", true);
                    intent.setClass(DravanorShowWebActivity.this, DravanorShowWebActivity.class);
                    startActivity(intent);
                } else if ("closePage".equals(type)) {
                    // A newUrl on the forum host opens a new screen before this one finishes. That
                    // screen gets no token, uid, forumId, secret or isOpenPage extras, so
                    // getLoginInfo answers it empty and its destruction fires the close listener.
                    if (jsonObject.has("newUrl") && isForumPage(jsonObject.getString("newUrl"))) {
                        Intent intent = new Intent();
                        intent.putExtra("url", jsonObject.getString("newUrl"));
                        intent.setClass(DravanorShowWebActivity.this, DravanorShowWebActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else if ("reload".equals(type)) {
                    if (webView == null) {
                        return;
                    }
                    // Reloads the launch url, or the error page when offline. Unlike the first
                    // load, this leaves the visibility of the close area unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView == null) return;
                            if (isNetworkAvailable()) {
                                webView.loadUrl(url);
                            } else {
                                webView.loadUrl("file:///android_asset/error/index.html");
                            }
                        }
                    });
                } else if ("isReady".equals(type)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the page signals it is ready, the native close area is hidden.
                            close_native_rel.setVisibility(View.GONE);
                        }
                    });
                } else if ("addLayer".equals(type)) {
                    // Every addLayer pushes its id, duplicates included, and Back pops ids from
                    // the end of this list.
                    if (!isOpenLayer) {
                        isOpenLayer = true;
                    }
                    h5ViewIdList.add(jsonObject.getString("id"));
                } else if ("removeLayer".equals(type)) {
                    // Removes the first matching id. The layer flag clears only once the list is
                    // empty.
                    String h5ViewId = jsonObject.getString("id");
                    if (h5ViewIdList.contains(h5ViewId)) {
                        h5ViewIdList.remove(h5ViewId);
                    }
                    if (h5ViewIdList.size() == 0) {
                        isOpenLayer = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 选择文件
     */
    private void openFilePhoto(final ValueCallback<Uri[]> filePathCallback) {
        // Offers only images through the system chooser. The result returns to onActivityResult
        // under FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5.
        filePathCk = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }


    /**
     * 文件选择结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result with no pending callback is ignored. A successful pick gives one Uri, success
        // without data gives an empty array, and a cancel or a null intent answers null. The
        // callback is cleared afterwards in every case.
        if (filePathCk == null) return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                    if (intent == null) {
                        filePathCk.onReceiveValue(null);
                        break;
                    }
                    Uri uri = intent.getData();
                    if (uri != null)
                        filePathCk.onReceiveValue(new Uri[]{uri});
                    else
                        filePathCk.onReceiveValue(new Uri[]{});
                    break;
            }
        } else {
            filePathCk.onReceiveValue(null);
        }
        filePathCk = null;
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // With ids [a, b], Back sends removeLayer for b and leaves [a], without clearing
        // isOpenLayer. With no layers, Back follows the default path; with layers but no WebView,
        // it does nothing.
        if (isOpenLayer && h5ViewIdList.size() > 0) {
            if (webView != null) {
                final JSONObject json = new JSONObject();
                try {
                    json.put("method", "removeLayer");
                    // The newest id is read before it is popped below. A JSONException here is
                    // only logged, and the message is still sent.
                    json.put("data", h5ViewIdList.get(h5ViewIdList.size() - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) return;
                        webView.loadUrl("javascript:callDravanorH5('" + json + "')");
                    }
                });
                h5ViewIdList.remove(h5ViewIdList.size() - 1);
            }
        } else {
            super.onBackPressed();
        }
    }

    // 文件选取需要的权限
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    /**
     * Both storage permissions are requested together, and onRequestPermissionsResult needs every
     * one granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 请求存储权限
     */
    public void verifyStoragePermissions() {
        // From API 23 the permission is requested at run time, and the chooser opens from
        // onRequestPermissionsResult; older versions open the chooser directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            openFilePhoto(filePathCk);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // A single denial counts as refusal, while an empty result array counts as granted
            // because the loop never runs.
            boolean isGetPermissions = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    isGetPermissions = false;
                    break;
                }
            }
            if (isGetPermissions) {
                openFilePhoto(filePathCk);
            } else {
                Toast.makeText(DravanorShowWebActivity.this, "请允许访问设备上的照片、媒体内容等权限", Toast.LENGTH_SHORT).show();
                // On refusal, the page's callback receives null and the pending callback is
                // cleared, so a later chooser starts fresh.
                if (filePathCk != null) filePathCk.onReceiveValue(null);
                filePathCk = null;
            }
        }
    }

    /**
     * px转dp
     */
    private float px2dip(int px) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example, 96 px at density 3.0 gives 32.0 dp.
        return px / dm.density;
    }

    @Override
    public void onDestroy() {
        // Only screens not started by openPage report closing through DravanorSdk.CB.
        if(!isOpenPage){
            DravanorSdk.CB();
        }
        // The WebView is detached from the frame before destroy, then set to null so that posted
        // runnables and the bridge see it is gone.
        if (webview_frame!=null){
            webview_frame.removeAllViews();
        }
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        filePathCk = null;
        h5ViewIdList.clear();
        super.onDestroy();
    }
}
