/*
 * Shows a list of questions with answers as an expandable list, where each question is a group
 * with its answer as its single child. On attach it scans the locally stored info array from the
 * settings manager. It keeps, in order, entries whose Type__c reads FAQ in any letter case and
 * whose question and answer both pass the helper's checkString. When the view is created, those
 * items become parallel group and child data for the adapter, so onAttach must have filled the
 * list before onViewCreated runs. Every resume posts the FAQ menu item on the default event bus.
 */
package com.lorlara.mobile.myebc.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorlara.mobile.myebc.MenuItem;
import com.lorlara.mobile.myebc.R;
import com.lorlara.mobile.myebc.adapters.ExpandableListAdapter;
import com.lorlara.mobile.myebc.utils.Helper;
import com.lorlara.mobile.myebc.utils.SettingsManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqFragment extends Fragment {
	/**
	 * Compared with the upper-cased Type__c value, so "faq", "Faq" and "FAQ" all match.
	 */
	private static final String FAQ = "FAQ";

	/**
	 * Both builders read this list, so group i and child i come from the same entry, which keeps
	 * each question paired with its answer.
	 */
	private List<FaqItem> mItems = new ArrayList<FaqItem>();
	private ExpandableListView mList;
	/**
	 * Index of the group last expanded, or -1 before any group has been opened; only the expand
	 * listener reads and writes it.
	 */
	int expandedPosition = -1;

	public static FaqFragment newInstance() {
		return new FaqFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		SettingsManager man = SettingsManager.getInstance(activity);
		JSONArray localInfo = man.getLocalInfo();
		// Each entry is parsed on its own: a JSONException from one entry, such as a missing
		// Type__c, skips only that entry and the loop goes on.
		for (int i = 0; i < localInfo.length(); i++) {
			try {
				JSONObject entry = localInfo.getJSONObject(i);
				if (entry.getString("Type__c").toUpperCase().equals(FAQ)) {
					// Both fields are read through the helper with "" as the last argument, and
					// the pair is added only when both strings pass checkString.
					String question = Helper.getString(entry, "FAQ_Question__c",
							"");
					String answer = Helper.getString(entry, "FAQ_Answer__c", "");
					if (Helper.checkString(question)
							&& Helper.checkString(answer)) {
						mItems.add(new FaqItem(question, answer));
					}
				}
			} catch (JSONException e) {
				// entries that can't be read are skipped
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mList = (ExpandableListView) view.findViewById(R.id.faq_list);
		// The "QUESTION" and "ANSWER" keys here must match the keys that buildGroupData and
		// buildChildData put into each map, since those maps are the only source of the row text.
		ExpandableListAdapter adapter = new ExpandableListAdapter(
				getActivity(), buildGroupData(),
				R.layout.faq_group_expanded, R.layout.faq_group_collapsed,
				new String[] { "QUESTION" }, new int[] { R.id.faq_question },
				buildChildData(), R.layout.faq_child,
				new String[] { "ANSWER" }, new int[] { R.id.faq_answer });
		mList.setAdapter(adapter);

		// Keeps at most one question open: opening a group first collapses the other one recorded
		// as open.
		mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Re-expanding the group already recorded skips the collapse; e.g. with group 2
				// open, expanding group 5 collapses 2 and records 5.
				if (expandedPosition != -1 && expandedPosition != groupPosition) {
					mList.collapseGroup(expandedPosition);
				}
				expandedPosition = groupPosition;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_faq, container, false);
	}

	/**
	 * Immutable question and answer pair, built only from entries that passed the checks in
	 * onAttach.
	 */
	private class FaqItem {
		private final String mQuestion;
		private final String mAnswer;

		public FaqItem(String question, String answer) {
			mQuestion = question;
			mAnswer = answer;
		}

		public String getQuestion() {
			return mQuestion;
		}

		public String getAnswer() {
			return mAnswer;
		}
	}

	/**
	 * One map per item holds its question under "QUESTION", in the same order as mItems, so group
	 * position i is item i; an empty item list gives no groups.
	 */
	private List<Map<String, String>> buildGroupData() {
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();

		for (int i = 0; i < mItems.size(); ++i) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("QUESTION", mItems.get(i).getQuestion());
			groupData.add(map);
		}

		return groupData;
	}

	/**
	 * Each group gets a one-element child list that holds the answer under "ANSWER", so every
	 * question expands to exactly one row.
	 */
	private List<List<Map<String, String>>> buildChildData() {
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

		for (int i = 0; i < mItems.size(); ++i) {
			List<Map<String, String>> child = new ArrayList<Map<String, String>>();

			Map<String, String> map = new HashMap<String, String>();
			map.put("ANSWER", mItems.get(i).getAnswer());
			child.add(map);

			childData.add(child);
		}

		return childData;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted on every resume, so subscribers to MenuItem events hear each time this screen
		// comes to the front.
		EventBus.getDefault().post(MenuItem.FAQ);
	}
}
