/*
 * Speakers tab. In draft mode (MyVisitUtils.isDraft) it hides the list, count and spacer and shows
 * the briefing PDF instead. Otherwise it builds the leader adapter, shows its count, attaches it
 * once the activity exists and refreshes it on every resume. mAdapter is created only when isDraft
 * is false, so the flag must keep the same value through onViewCreated, onActivityCreated and
 * onResume.
 */
package com.lorlara.mobile.myebc.fragments.myvisit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.myvisit.MyVisitLeaderAdapter;
import com.joanzapata.pdfview.PDFView;

public class MyVisitLeaderFragment extends MyVisitBaseListFragment {

	private MyVisitLeaderAdapter mAdapter;
	View tvSpacer;
	TextView tvCount;
	PDFView mPdfView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tvCount = (TextView) view.findViewById(R.id.myvisit_total_count);
		tvSpacer = view.findViewById(R.id.myvisit_line_spacer);

		if (MyVisitUtils.isDraft) {
			// Make the display invisible for non PDF
			getListView().setVisibility(View.GONE);
			tvCount.setVisibility(View.GONE);
			tvSpacer.setVisibility(View.GONE);
			// Show pdf
			mPdfView = (PDFView) view.findViewById(R.id.leaderPdfView);
			mPdfView.setVisibility(View.VISIBLE);
			// briefingPdf must already be set whenever isDraft is true. The document opens on page
			// 1.
			mPdfView.fromFile(MyVisitUtils.briefingPdf).defaultPage(1).load();

		} else {
			// The count is read right after the adapter is built, before any refreshItems. An
			// adapter holding 3 items gives "3 Discussion Leaders".
			mAdapter = new MyVisitLeaderAdapter(getActivity());

			((TextView) view.findViewById(R.id.myvisit_total_count))
					.setText(mAdapter.getCount() + " Discussion Leaders");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!MyVisitUtils.isDraft) {
			setListAdapter(mAdapter);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!MyVisitUtils.isDraft) {
			mAdapter.refreshItems();
		}

	}

}
