/*
 * Shows one web page in a WebView built in code. The address travels in the argument bundle set by
 * newInstance, so it survives the fragment being recreated. onCreateView creates and configures
 * the view and starts loading, and onDestroyView detaches and destroys it. getWebView returns null
 * before onCreateView and the destroyed view after onDestroyView.
 */
package cn.com.torvivex.rlinfoplatform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示一个网页的Fragment，网址由 newInstance 传入
 */
public class WebViewFragment extends Fragment {

    private WebView mWebView;

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        // The key "url" is the one onCreateView reads back.
        args.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        // Lets the loaded page run scripts and use localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        //页面内的链接在本WebView中打开，返回键可以后退
        mWebView.setWebViewClient(new WebViewClient());
        // Requires the fragment to have been made through newInstance, which sets the arguments
        // read here.
        mWebView.loadUrl(getArguments().getString("url"));
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The view is taken out of its parent first, since WebView.destroy is meant for a view
            // no longer attached to the view system.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    public WebView getWebView() {
        return mWebView;
    }
}
