/*
 * Shows a web page whose title and address come from the starting intent's extras "headtitle" and
 * "url". initView, run from setUpViews, shows a loading dialog, configures the WebView, loads the
 * address, and makes Back step through the page history before it leaves. The chrome client's
 * progress callback and the view client's page-finished callback both check connectivity with
 * checkNet and show the error layout with its reload button when offline. The reload button
 * reloads only when online, and sets isReload so that the next finished page hides the error
 * layout. The loading dialog is dismissed when a page finishes or a load error is reported.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.ui.LoadingDialog;
import com.dorrafen.iyijigou.utils.T;

import java.io.File;

public class H5Activity extends BaseActivity implements View.OnClickListener{
	public  static File savefile;

    private WebSettings mWebSettings;
    public  WebView mWebView;
    protected RelativeLayout mLoadErrorLayout;
    public  TextView mReloadViewBtn;
    protected View mView;
    protected  ProgressBar mProBar;
    /**
     * Latest progress value from the chrome client, in the range 0 to 100.
     */
    protected int mCurrentProgress = 0;
    /**
     * While true, onProgressChanged skips its low-progress error check; initView and reloadWebView
     * both set it to true.
     */
    protected boolean mShowFlag = false;
    protected boolean mChangePage = false;
    /**
     * Set by reloadWebView and cleared in onPageFinished after the error layout is hidden, so only
     * a finished page after a reload hides that layout.
     */
    private boolean isReload=false;

    protected String mUrl;
    private TextView common_head_title;
    private String headtitle;
	private ImageView common_head_back;
    private String url;

	public void initView() {
        Bundle bundle = new Bundle();
        // Precondition: the starting intent must carry extras with headtitle and url, because the
        // bundle is read without a check.
        bundle = this.getIntent().getExtras();
        headtitle = bundle.getString("headtitle");
        url = bundle.getString("url");
		this.common_head_back = (ImageView) this.findViewById(R.id.common_head_back);
		this.common_head_title = (TextView) this.findViewById(R.id.common_head_title);
		this.common_head_back.setOnClickListener(this);
		this.common_head_title.setText(headtitle);

        mShowFlag = true;

        // Shown before loading starts and dismissed in onPageFinished or onReceivedError; it is
        // cancelable, so the user can close it early.
        dialog2 = new LoadingDialog(this);
        dialog2.setCancelable(true);
        dialog2.show();
        mWebView = null;
        mWebView = (WebView) findViewById(R.id.layout_activity_check_report_webview);
        mLoadErrorLayout = (RelativeLayout) findViewById(R.id.error_page_no_head);
        mReloadViewBtn = (TextView) findViewById(R.id.txt_reload);
        mReloadViewBtn.setOnClickListener(this);
        initWebSettings(mWebView);
        mWebView.loadUrl(url);
	      // Only an ACTION_DOWN Back with history available goes back in the page. Otherwise false
	      // is returned and the activity handles the key, so Back on the first page leaves the
	      // screen.
	      mWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
		                mWebView.goBack();
		                return true;
		            }
		        }
		        return false;
			}
		});
	}
    private void initWebSettings(WebView webview) {
        mWebSettings = mWebView.getSettings();
        mWebView.getSettings().setJavaScriptEnabled(true);
        MyWebViewClient myWebView =  new MyWebViewClient() ;
        mWebView.setWebViewClient(myWebView);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Offline at any progress update shows the error layout. Online, the progress is
                // recorded and checked only when mShowFlag is false.
                if(this != null && !checkNet(H5Activity.this)) {
                    initViewAfterLoadError();
                } else {
                    mCurrentProgress = newProgress;
                   if(!mShowFlag) {
                        // For example, progress 10 with mShowFlag false shows the error layout,
                        // while progress 30 changes nothing.
                        if(mCurrentProgress < 25) {
                            initViewAfterLoadError();
                        } 
                    }
                }
            }
        });
    }
    /**
     * Returns true only when there is an active network and it reports available. It is static so
     * the client callbacks can call it with the activity as context.
     */
    public static boolean checkNet(Context pContext) {
        boolean _link = false;
        ConnectivityManager manager = (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
        if (netWrokInfo != null && netWrokInfo.isAvailable()) {
            _link = true;
        }
        return _link;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_reload) {
            // Offline, a toast is shown and neither the dialog nor the reload starts.
            if (checkNet(H5Activity.this)) {
                dialog2.show();
                reloadWebView();
            } else {
                T.show(context, "网络连接错误", Toast.LENGTH_SHORT, 100);
            }
        }else if(v.getId()==R.id.common_head_back){
        	this.finish();
        }
    }

    private void reloadWebView() {
       mShowFlag = true;
       isReload = true;
       mWebView.loadUrl(url);
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load tapped links itself in the same view.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	// The dialog is dismissed on every finished page before the connectivity check runs.
        	H5Activity.this.dialog2.dismiss();
            if(this != null)  {
                if(!checkNet(H5Activity.this)) {
                    initViewAfterLoadError();
                } else {
                    // On a normal first load isReload is false, so the layout is left as it was.
                    if(isReload) {
                        // The error layout is first shown with the reload button hidden and then
                        // hidden, so after a reload it ends up gone.
                        initValueBeforeReloadWebView();
                        initviewafterloadsuccess();
                        isReload = false;
                    }
                }
            } 
        }

		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the dialog is closed here; the error layout appears only through the
			// connectivity and progress checks.
			dialog2.dismiss();
		}


    }

    protected void initValueBeforeReloadWebView() {
        if(this != null) {
            mLoadErrorLayout.setVisibility(View.VISIBLE);
            mReloadViewBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initviewafterloadsuccess() {
        mLoadErrorLayout.setVisibility(View.GONE);
    }

    private void initViewAfterLoadError() {
        mReloadViewBtn.setVisibility(View.VISIBLE);
        mLoadErrorLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onStop()
    {
        super.onStop();
    }
    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

	/**
	 * Used from initView onward by the reload button and both client callbacks.
	 */
	private LoadingDialog dialog2 ;
	@Override
	void beforeCreateView() {
		
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_h5;
	}

	@Override
	void setUpViews() {
		 initView(); 
	}

	@Override
	void setUpListener() {
		 
	}

}
