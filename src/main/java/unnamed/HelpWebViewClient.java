/*
 * Keeps link navigation inside the help WebView: each requested URL loads in the same view, and
 * returning true tells WebView the request is handled.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltador.box.manager.HelpActivity;

public class HelpWebViewClient extends WebViewClient {
	final HelpActivity activity;
	public HelpWebViewClient(HelpActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
       // 不调用第三方浏览器打开
	   // 直接在WebView中加载页面
       view.loadUrl(url); 
       return true;
	}
}
