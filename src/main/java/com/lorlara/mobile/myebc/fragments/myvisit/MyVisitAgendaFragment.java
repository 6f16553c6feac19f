/*
 * Shows the agenda of at most the last five briefings, with a footer row holding one date tab per
 * briefing. Tapping a tab calls renderPage, which shows the briefing's sessions in a list with an
 * add-to-calendar control, or, for a draft, its PDF attachment, downloaded into the public
 * Downloads folder when no copy exists. Tabs find their briefing by tag through mBriefsMap, and
 * the chosen tab and draft flag live in static fields of MyVisitUtils, which lets
 * onActivityCreated restore the choice when the view is rebuilt. Calendar events go to the
 * calendar provider once WRITE_CALENDAR is granted.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.myvisit.MyVisitSessionAdapter;
import com.lorlara.mobile.myebc.models.Briefings;
import com.lorlara.mobile.myebc.utils.Helper;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * AgendaFragment for MyVisit page
 */
public class MyVisitAgendaFragment extends Fragment {
    /**
     * Matches the permission answer in onRequestPermissionsResult to the request made by the
     * add-to-calendar control.
     */
    private final static int REQUEST_CODE_WRITE_CALENDAR = 2;

    Activity mActivity;
    ListView mListView = null;
    MyVisitSessionAdapter mCustomAdapter;
    TextView mHeaderDate;
    WebView webView;
    PDFView mPDFView;
    File mPdf;
    ProgressDialog mProgress;
    BroadcastReceiver broadcast;

    List<Briefings> mBriefings;

    TextView mFirstFooterDate;
    List<TextView> mTextViews;

    LinearLayout mFooterLinearLayout;
    TextView mDynamicTextView;

    HashMap<String, Briefings> mBriefsMap;

    /**
     * Briefing now on screen; createCalendarEvent reads it, so onActivityCreated or renderPage
     * must set it before the add control can be tapped.
     */
    Briefings mActiveBrief;
    Briefings mFirstBrief;
    Briefings mBrief;

    TextView mBriefingTitle;
    TextView mBriefingRoom;

    ImageView mCalendarAddImage;
    TextView mCalendarAddText;

    View rootView;

    public static Fragment newInstance() {
        return new MyVisitAgendaFragment();
    }

    /**
     * Starts event creation for the active briefing, going through the permission request first
     * when calendar write access is missing.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            startTime.setTime(mActiveBrief.startTime);
            endTime.setTime(mActiveBrief.endTime);

            ContentValues cv = new ContentValues();
            cv.put(CalendarContract.Events.CALENDAR_ID, 1);
            cv.put(CalendarContract.Events.TITLE, mActiveBrief.name);
            cv.put(CalendarContract.Events.DESCRIPTION, mActiveBrief.name);
            cv.put(CalendarContract.Events.ALL_DAY, false);
            cv.put(CalendarContract.Events.DTSTART, startTime.getTimeInMillis());
            cv.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            cv.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, Helper.TIME_ZONE.getID());

            // Fragment.requestPermissions, unlike the ActivityCompat form, delivers the answer to
            // this fragment's onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // The event is created in onRequestPermissionsResult once access is granted
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_WRITE_CALENDAR);
            } else {
                createCalendarEvent(view.getContext());
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_CALENDAR:
                // An empty result array, which the system gives when the request is cancelled, is
                // treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createCalendarEvent(getContext());
                } else {
                    Toast.makeText(getContext(), "Event cannot be created without calendar access permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are left to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inserts a timed, busy event for mActiveBrief into the calendar with ID 1, titled and
     * described by the briefing name. The Calendar objects only carry the briefing's start and end
     * Dates over to epoch milliseconds, and the event time zone comes from Helper.TIME_ZONE, not
     * from the briefing's own zone.
     */
    private void createCalendarEvent(Context ctx) {
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        startTime.setTime(mActiveBrief.startTime);
        endTime.setTime(mActiveBrief.endTime);

        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Events.CALENDAR_ID, 1);
        cv.put(CalendarContract.Events.TITLE, mActiveBrief.name);
        cv.put(CalendarContract.Events.DESCRIPTION, mActiveBrief.name);
        cv.put(CalendarContract.Events.ALL_DAY, false);
        cv.put(CalendarContract.Events.DTSTART, startTime.getTimeInMillis());
        cv.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        cv.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, Helper.TIME_ZONE.getID());

        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, cv);

        Toast.makeText(ctx, "Created Calendar Event for " + mActiveBrief.name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the upper-cased short month name in the default locale for a zero-based month, for
     * example 0 giving JAN in English; a value outside 0 to 11 or a formatting error gives an
     * empty string.
     */
    private static String getMonthShortName(int month) {
        String monthName = "";

        if (month >= 0 && month < 12) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MONTH, month);
                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                month_date.setCalendar(cal);
                monthName = month_date.format(cal.getTime());
            } catch (Exception e) {
                monthName = "";
            }
        }
        return monthName.toUpperCase();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building footer tabs, the adapter and colour lookups, which need an Activity
        // context.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The briefing list comes from Helper before any view exists, so onCreateView can build
        // one footer tab per briefing.
        mBriefings = Helper.getBriefingItems();
        for (Briefings b : mBriefings) {
            Log.d("DEBUG", b.startDate + "&&&:" + b.getSessions() + b.isDraft);
        }
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage("Downloading draft, please wait...");
        mProgress.setIndeterminate(true);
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
                // The destination takes its name from mPdf, which downloadOrOpenFile sets before
                // it asks MyVisitUtils to download, so the saved file lands where mPdf and the
                // completion receiver expect it.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mPdf.getName());
                DownloadManager dm = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        // Only the last five briefings are kept; with seven, subList(2, 7) keeps positions 2 to 6.
        // subList gives a view backed by the full list.
        mBriefings = mBriefings.size() > 5 ? mBriefings.subList(mBriefings.size() - 5, mBriefings.size()) : mBriefings;
        mTextViews = new ArrayList<>();
        mBriefsMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_visit_agenda, container,
                false);

        // With no briefings none of the views are bound and these fields stay null;
        // onActivityCreated returns early in that case, before touching them.
        if (mBriefings!=null && mBriefings.size() > 0) {
            mListView = (ListView) rootView.findViewById(R.id.listViewSessions);
            mPDFView = (PDFView) rootView.findViewById(R.id.pdfView);
            mHeaderDate = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_date);
            mFirstBrief = mBriefings.get(0);
            mFirstFooterDate = (TextView) rootView.findViewById(R.id.briefDate1);
            // Tags are the keys of mBriefsMap: firstFooter for the first briefing and footer plus
            // its index for the rest, so three briefings give firstFooter, footer1 and footer2.
            // The same briefings yield the same tags each time, which restoring the selection
            // relies on.
            mFirstFooterDate.setTag("firstFooter");
            mFirstFooterDate.setText(MyVisitUtils.formatFooterDate(mFirstBrief.startDate));
            mFooterLinearLayout = (LinearLayout) rootView.findViewById(R.id.briefingDateLayout);
            mBriefsMap.put((String) mFirstFooterDate.getTag(), mFirstBrief);
            mFirstFooterDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped tab is stored before renderPage, because renderPage reads it to
                    // colour the footer.
                    MyVisitUtils.mCurrFooter = (TextView) view;
                    renderPage(mBriefsMap.get(view.getTag()));
                }
            });

            mBriefingTitle = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_title);
            mBriefingRoom = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_room);
            mBriefingTitle.setText(mFirstBrief.briefing_title.toUpperCase(Locale.ENGLISH));
            mBriefingRoom.setText(mFirstBrief.room);

            mTextViews.add(mFirstFooterDate);
            // Later tabs are built in code and appended to the footer layout in briefing order;
            // mTextViews holds every tab, the first included, for updateColor.
            for (int i = 1; i < mBriefings.size(); i++) {
                mDynamicTextView = new TextView(mActivity);
                mBrief = mBriefings.get(i);
                mDynamicTextView.setText(MyVisitUtils.formatFooterDate(mBrief.startDate));
                mDynamicTextView.setPadding(20, 10, 20, 10);
                mDynamicTextView.setTextColor(getResources().getColor(R.color.tan));
                mDynamicTextView.setBackgroundColor(getResources().getColor(R.color.orange));
                LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                mDynamicTextView.setLayoutParams(LParams);
                mDynamicTextView.setTag("footer" + i);
                mBriefsMap.put((String) mDynamicTextView.getTag(), mBrief);
                mDynamicTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyVisitUtils.mCurrFooter = (TextView) view;
                        renderPage(mBriefsMap.get(view.getTag()));
                    }
                });
                mFooterLinearLayout.addView(mDynamicTextView);
                mTextViews.add(mDynamicTextView);
            }

            mCalendarAddText = ((TextView) rootView.findViewById(R.id.myvisit_agenda_txt_add));
            mCalendarAddImage = ((ImageView) rootView.findViewById(R.id.myvisit_agenda_img_add));
        }

        return rootView;
    }

    /**
     * Switches between PDF and list only when the other one is visible, loads the briefing's
     * content, then updates the header date, tab colours, mActiveBrief, title and room.
     */
    private void renderPage(Briefings brief) {
        if(brief.isDraft){
            MyVisitUtils.isDraft = true;
            if (mListView.getVisibility()==View.VISIBLE){
                showPdfView();
            }
            // For a draft the attachment's file name decides the local path, so a draft whose file
            // is already in Downloads opens with no fetch.
            downloadOrOpenFile(brief.getAttachment().getFilename(), brief.getAttachment().getDownloadUrl());
            disableCalendarAddition();
        } else {
            MyVisitUtils.isDraft = false;
            if (mListView.getVisibility()==View.GONE){
                showListView();
            }
            // Sessions are shown in the briefing's own time zone; TimeZone.getTimeZone gives GMT
            // for an ID it does not know.
            refreshListView(brief.getSessions(), TimeZone.getTimeZone(brief.timeZone));
            enableCalendarAddition();
        }

        mHeaderDate.setText(MyVisitUtils.formatHeaderDate(brief.startDate));
        updateColor(MyVisitUtils.mCurrFooter);
        mActiveBrief = brief;
        mBriefingTitle = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_title);
        mBriefingRoom = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_room);
        mBriefingTitle.setText(mActiveBrief.briefing_title.toUpperCase(Locale.ENGLISH));
        mBriefingRoom.setText(mActiveBrief.room);
    }

    /**
     * Restores the previously selected briefing if it is still there, and otherwise selects the
     * first. Then it fills the header, title and room.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing to show when there are no briefings
        if (mBriefings == null || mBriefings.isEmpty()) {
            return;
        }

        // The stored footer may belong to an earlier view hierarchy. The lookup still works
        // because onCreateView rebuilds the same tags for the same positions; a tag the current
        // briefings no longer have falls back to the first briefing.
        Briefings brief = MyVisitUtils.mCurrFooter == null ? null : mBriefsMap.get(MyVisitUtils.mCurrFooter.getTag());
        if (brief != null) {
            mActiveBrief = brief;
            // The mode follows the briefing now at that place, which may have changed since.
            MyVisitUtils.isDraft = brief.isDraft;
            if(MyVisitUtils.isDraft){
                showPdfView();
                downloadOrOpenFile(brief.getAttachment().getFilename(), brief.getAttachment().getDownloadUrl());
                disableCalendarAddition();
            }else{
                refreshListView(brief.getSessions(), TimeZone.getTimeZone(brief.timeZone));
                enableCalendarAddition();
            }
        } else {
            // The stored tab is absent or its tag no longer maps to a briefing, so the first tab
            // becomes the selection and is stored for later restores.
            MyVisitUtils.mCurrFooter = mFirstFooterDate;
            mActiveBrief = mFirstBrief;
            if(mFirstBrief.isDraft){
                MyVisitUtils.isDraft = true;
                showPdfView();
                downloadOrOpenFile(mFirstBrief.getAttachment().getFilename(), mFirstBrief.getAttachment().getDownloadUrl());
                disableCalendarAddition();
            }else{
                MyVisitUtils.isDraft = false;
                refreshListView(mFirstBrief.getSessions(), TimeZone.getTimeZone(mFirstBrief.timeZone));
                enableCalendarAddition();
            }
        }
        // updateColor compares tags, so a tab kept from an earlier view hierarchy still highlights
        // its counterpart in the current one.
        updateColor(MyVisitUtils.mCurrFooter);

        mBriefingTitle = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_title);
        mBriefingRoom = (TextView) rootView.findViewById(R.id.myvisit_agenda_briefing_room);
        mBriefingTitle.setText(mActiveBrief.briefing_title.toUpperCase(Locale.ENGLISH));
        mBriefingRoom.setText(mActiveBrief.room);
        mHeaderDate.setText(MyVisitUtils.formatHeaderDate(mActiveBrief.startDate));
    }

    private void disableCalendarAddition(){
        mCalendarAddText.setVisibility(View.GONE);
        mCalendarAddImage.setVisibility(View.GONE);
    }

    /**
     * The listener is attached each time the control is shown; setting it again replaces the same
     * one.
     */
    private void enableCalendarAddition(){
        mCalendarAddText.setVisibility(View.VISIBLE);
        mCalendarAddImage.setVisibility(View.VISIBLE);
        mCalendarAddImage.setOnClickListener(addClickListener);
    }

    /**
     * Created once with an empty list; refreshListView fills it and reuses it for each later
     * non-draft briefing.
     */
    private void createAdapter(){
        mCustomAdapter = new MyVisitSessionAdapter(mActivity,
                R.layout.my_visit_agenda_item, new ArrayList<Briefings.Session>());
    }

    private void showListView(){
        mPDFView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showPdfView(){
        mListView.setVisibility(View.GONE);
        mPDFView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the old sessions and sets the time zone before adding the new ones, then binds the
     * adapter to the list and notifies it.
     */
    private void refreshListView(List<Briefings.Session> session, TimeZone tz){
        if(mCustomAdapter==null){
            createAdapter();
        }
        mCustomAdapter.clear();
        mCustomAdapter.setTimeZone(tz);
        mCustomAdapter.addAll(session);
        mListView.setAdapter(mCustomAdapter);
        mCustomAdapter.notifyDataSetChanged();
    }

    /**
     * Colours the selected tab white and the others tan, matching them by tag rather than by
     * object identity.
     */
    private void updateColor(TextView tv) {
        for (TextView t : mTextViews) {
            if (!tv.getTag().equals(t.getTag()))
                t.setTextColor(mActivity.getResources().getColor(R.color.tan));
            else
                t.setTextColor(mActivity.getResources().getColor(R.color.white));
        }
        mFooterLinearLayout.invalidate();
    }

    /**
     * Points mPdf at the attachment name in Downloads and publishes it as
     * MyVisitUtils.briefingPdf. Two attachments with the same file name share one local file.
     */
    private void downloadOrOpenFile(String filename, String downloadUrl) {
        mPdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        MyVisitUtils.briefingPdf = mPdf;
        if(mPdf.exists()){
            MyVisitUtils.openPdf(mPdf, mPDFView);
        } else {
            MyVisitUtils.download(downloadUrl, mPdf.getName(), mProgress, webView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so download completion is handled only
        // while the fragment is in front; it opens whichever file mPdf names at that moment.
        broadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MyVisitUtils.openPdf(mPdf, mPDFView);
                mProgress.dismiss();
            }
        };
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(broadcast, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcast);
    }
}
