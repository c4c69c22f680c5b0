package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The console WebView's client: links open inside the WebView.
 */
public class CustomWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
