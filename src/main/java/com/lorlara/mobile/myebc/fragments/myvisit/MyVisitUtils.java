/*
 * Static helpers and shared state for the visit screens. They turn dates in the
 * AppConstants.formatDateYear form into short upper-case labels, make a WebView with JavaScript
 * enabled, and open PDFs on page 1. isDraft, mCurrFooter and briefingPdf are package-private
 * statics shared across this package's fragments. For example, the speakers tab reads isDraft and
 * briefingPdf to decide between its list and the PDF.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlara.mobile.myebc.utils.AppConstants;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyVisitUtils {
	public static final String APPLICATION_PDF = "application/pdf";

	/**
	 * The output is a two-digit day and the abbreviated month name in the default locale. The
	 * callers below upper-case it, for example "05 MAR".
	 */
	public static final SimpleDateFormat formatBrief = new SimpleDateFormat(
			"dd MMM");
	public static final SimpleDateFormat formatBriefHeader = new SimpleDateFormat(
			"dd MMM yyyy");
	static boolean isDraft;
	static TextView mCurrFooter;
	static File briefingPdf;

	/**
	 * If parsing fails, dateFormatted keeps its initial value of now, so the label shows the
	 * current day rather than an error.
	 */
	static String formatFooterDate(String date) {
		Date dateFormatted = new Date();
		try {
			dateFormatted = AppConstants.formatDateYear.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formatBrief.format(dateFormatted).toUpperCase();
	}

	/**
	 * This works like formatFooterDate but adds the four-digit year, for example "05 MAR" followed
	 * by the year.
	 */
	static String formatHeaderDate(String date) {
		Date dateFormatted = new Date();
		try {
			dateFormatted = AppConstants.formatDateYear.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formatBriefHeader.format(dateFormatted).toUpperCase();
	}

	static WebView webview(Context context) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Returning false keeps navigation inside this WebView instead of handing links to another
		// app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false; // let the WebView load the URL itself
			}
		});

		return webView;
	}

	/**
	 * The dialog is shown before the load starts, and nothing here dismisses it.
	 */
	static void download(String url, String fileName,
			final ProgressDialog progressDialog, WebView webview) {
		progressDialog.show();
		webview.loadUrl(url);
	}

	static void openPdf(File pdfFile, PDFView pdfView) {

		pdfView.fromFile(pdfFile).defaultPage(1).load();

	}

}
