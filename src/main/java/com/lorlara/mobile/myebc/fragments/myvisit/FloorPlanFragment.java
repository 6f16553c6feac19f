/*
 * Shows the floor plan PDF in a PDFView, reading it from the public Downloads folder and fetching
 * it first when no copy is there. onCreateView sets up the progress dialog and a WebView whose
 * download listener hands each download it starts to DownloadManager under FILENAME, then calls
 * downloadOrOpenFile. The receiver registered in onResume and removed in onPause opens mPdf and
 * dismisses the dialog when a download completes.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.joanzapata.pdfview.PDFView;
import com.gitlab.tallazo.network.RequestNetworkUrls;

import java.io.File;

/**
 * Floor plan Fragment
 *
 */
public class FloorPlanFragment extends Fragment {

    public static final String FLOOR_PLAN = RequestNetworkUrls.withServer("http://media.example/documents/EBC+floor+plan.pdf");
    /**
     * One name serves both as the local file looked for in Downloads and as the DownloadManager
     * destination, so the file the download writes is the one mPdf points to.
     */
    private static final String FILENAME = "EBC_floorplan.pdf";

    File mPdf;
    PDFView mPDFView;
    WebView webView;
    ProgressDialog mProgress;

    BroadcastReceiver broadcast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_floor_plan, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.back_btn);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // executePendingTransactions runs the queued pop at once instead of leaving it for
                // a later pass of the main thread.
                getFragmentManager().popBackStack();
                getFragmentManager().executePendingTransactions();
            }
        });

        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Downloading floorplan, please wait...");
        mProgress.setIndeterminate(true);
        mPDFView = (PDFView) rootView.findViewById(R.id.pdfView);

        webView = MyVisitUtils.webview(getActivity());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setMimeType(mimeType);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Writing to the same Downloads path that downloadOrOpenFile checks lets a later
                // creation of this fragment find the file and open it with no fetch.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FILENAME);
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        downloadOrOpenFile(FILENAME, FLOOR_PLAN);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and removed in onPause, so download
        // completion is heard only while the fragment is in the foreground; a download that
        // completed while it was away is opened below.
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyVisitUtils.openPdf(mPdf, mPDFView);
                mProgress.dismiss();
            }
        };
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(broadcast, intentFilter);
        // mPdf is set here, because onCreateView assigns it before the first onResume; a showing
        // dialog marks a fetch still waiting to be opened.
        if (mProgress.isShowing() && mPdf.exists()) {
            MyVisitUtils.openPdf(mPdf, mPDFView);
            mProgress.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onResume makes a new receiver, so this removes the one registered by the matching
        // resume.
        getActivity().unregisterReceiver(broadcast);
    }

    /**
     * An existing copy opens without a network fetch. Otherwise the download starts, and the
     * receiver from onResume (or onResume itself, if it completed meanwhile) opens mPdf and
     * dismisses the progress dialog.
     */
    private void downloadOrOpenFile(String filename, String downloadUrl) {
        // The path depends only on the file name, so a fetched copy is reused for as long as it
        // stays in Downloads.
        mPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        if (mPdf.exists()) {
            MyVisitUtils.openPdf(mPdf, mPDFView);
        } else {
            MyVisitUtils.download(downloadUrl, mPdf.getName(), mProgress, webView);
        }

    }
}
