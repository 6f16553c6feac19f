/*
 * Loads the downloads page for the signed-in user in an embedded WebView, using the stored auth
 * token appended to the base URL. Page-load progress is forwarded to the activity. The view is
 * looked up in onViewCreated, which runs before onActivityCreated, where it is configured and
 * loaded.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.utils.SettingsManager;
import com.gitlab.tallazo.network.RequestNetworkUrls;

public class MyVisitMaterialFragment extends Fragment {

	private static final String BASE_URL = RequestNetworkUrls.withServer("https://ebc-portal.example/myebc/myDownloads?EBCKEY=");
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myvisit_material, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mWebView = (WebView) view.findViewById(R.id.myvisit_webview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String authToken = SettingsManager.getInstance(getActivity()).getAuthToken();
		
		// JavaScript is enabled before loadUrl, so the page's scripts run on the first load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The activity is captured as a final local so the anonymous client can reach it.
		final Activity activity = getActivity();
		mWebView.setWebChromeClient(new WebChromeClient() {
		   @Override
		   public void onProgressChanged(WebView view, int progress) {
		     activity.setProgress(progress * 1000);
		   }
		 });
		mWebView.loadUrl(BASE_URL + authToken);
	}
		
}
