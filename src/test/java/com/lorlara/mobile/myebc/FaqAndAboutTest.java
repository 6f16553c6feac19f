/*
 * Drives the FAQ and About screens through the main navigation activity and checks what they show
 * and how they react to taps. The FAQ tests click flat positions on the expandable list and read
 * back which groups are expanded. The About test reads the entry views that were built and the
 * intent that a link tap starts. The parser test feeds a hand-built JSON array straight to
 * AboutDataParser, with no screen involved.
 */
package com.lorlara.mobile.myebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lorlara.mobile.myebc.activities.MainNavigationActivity;
import com.lorlara.mobile.myebc.models.AboutBMCInfo;
import com.lorlara.mobile.myebc.utils.AboutDataParser;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

public class FaqAndAboutTest extends AppTestCase {

    @Test
    public void faqShowsOneGroupPerEntryAndOneOpenAtATime() throws Exception {
        MainNavigationActivity main = open(MenuItem.FAQ);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.faq_list);
        ExpandableListAdapter faq = list.getExpandableListAdapter();
        // The served data holds two questions. getGroupView and getChildView are called with no
        // recycled view, so each call builds a fresh row to read the text from.
        assertEquals(2, faq.getGroupCount());
        assertEquals("Is there Wi-Fi in the briefing center?",
                MyVisitTest.text(faq.getGroupView(0, false, null, list), R.id.faq_question));
        assertEquals("Business casual. The meeting rooms are kept cool, so bring a jacket.",
                MyVisitTest.text(faq.getChildView(1, 0, true, null, list), R.id.faq_answer));

        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // Flat positions: question 1, its answer, question 2.
        list.performItemClick(null, 2, 0);
        // Opening the second group collapses the first, so at most one answer shows at a time.
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void aQuestionClosedByHandOpensAgain() throws Exception {
        ExpandableListView list = (ExpandableListView) open(MenuItem.FAQ).findViewById(R.id.faq_list);
        list.performItemClick(null, 0, 0);
        // The second click on the same flat position collapses the group that the first click
        // opened. The third click then proves the group can still be reopened after a manual
        // close.
        list.performItemClick(null, 0, 0);
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void aboutPageShowsEachWellFormedEntryAndOpensItsLink() throws Exception {
        MainNavigationActivity main = open(MenuItem.ABOUT_BMC);
        // The list holds one child view per well-formed entry in the served data, and here that is
        // exactly one.
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.about_bmc_list)).getChildCount());
        assertEquals("Welcome to the Executive Briefing Center", text(main, R.id.about_bmc_title));
        assertTrue(text(main, R.id.about_bmc_text).startsWith("Our Houston center hosts executive briefings"));
        // The tap must start a VIEW intent aimed at the entry's URL, which the next lines read
        // from the recorded started activity.
        main.findViewById(R.id.about_bmc_url).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://briefing-center.example/about", browser.getDataString());
    }

    @Test
    public void aboutParserSkipsEntriesItCannotRead() throws Exception {
        // The array mixes two complete entries with four that must be skipped: one without a URL,
        // one without a headline, an object keyed other than about, and a bare string. The lenient
        // org.json parser accepts the unquoted keys and single quotes used here.
        List<AboutBMCInfo> entries = AboutDataParser.parseAboutData(new JSONArray("[" + about("A") + ","
                + "{about:{Headline__c:'no url',Content_Blurb__c:'b'}},{about:{Content_Blurb__c:'b',About_BMC_Website_URL__c:'u'}},"
                + "{news:{}},'text'," + about("B") + "]"));
        // Only the two complete entries come back, in input order, so dropping a bad entry does
        // not stop the entries that follow it.
        assertEquals(2, entries.size());
        assertEquals("A", entries.get(0).getTitle());
        assertEquals("B", entries.get(1).getTitle());
        assertEquals("B text", entries.get(1).getText());
        assertEquals("http://b.example", entries.get(1).getUrl());
    }

    /**
     * Builds a complete about entry whose blurb is the title followed by " text" and whose URL is
     * made from the lowercased title. For "B" the parser test therefore expects the text "B text".
     */
    private static String about(String title) {
        return "{about:{Headline__c:'" + title + "',Content_Blurb__c:'" + title + " text',About_BMC_Website_URL__c:'http://"
                + title.toLowerCase() + ".example'}}";
    }
}
