// Stand-in for the v13 support library's FragmentTabHost (not served here): a TabHost that shows
// one android.app.Fragment per tab in a container view.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Each tab gets an empty content view; the real content is a fragment that is added to (or
 * attached in) the container given to setup, under the tab's tag. Switching tabs detaches the
 * previous tab's fragment. Nothing happens to fragments until the host is attached to a window;
 * then the current tab's fragment is shown.
 */
public class FragmentTabHost extends TabHost {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private final TabHost.OnTabChangeListener mInternalListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            handleTabChanged(tabId);
        }
    };

    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private TabInfo mLastTab;
    private boolean mAttached;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before tabs are added. The fragments go into the view with id containerId.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        super.setOnTabChangedListener(mInternalListener);
    }

    /**
     * The listener is called after the fragment of the newly selected tab has been switched in.
     */
    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    /**
     * Adds a tab whose fragment is an instance of clss, made with the given arguments when the tab
     * is first shown (or an existing fragment with the tab's tag).
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        if (mAttached) {
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
        }
        // Recorded before super.addTab, which selects the first tab and so calls the listener.
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFragmentManager == null) {
            return;
        }

        String currentTag = getCurrentTabTag();
        FragmentTransaction transaction = null;
        mLastTab = null;
        for (TabInfo info : mTabs) {
            Fragment existing = mFragmentManager.findFragmentByTag(info.tag);
            if (existing == null) {
                info.fragment = null;
            } else if (existing.isDetached()) {
                info.fragment = existing;
            } else if (existing == info.fragment || isShownHere(existing)) {
                info.fragment = existing;
                if (info.tag.equals(currentTag)) {
                    mLastTab = info;
                } else {
                    transaction = begin(transaction);
                    transaction.detach(existing);
                }
            } else {
                // Added for another tab host that is going away; this host makes its own.
                transaction = begin(transaction);
                transaction.remove(existing);
                info.fragment = null;
            }
        }

        mAttached = true;
        if (currentTag != null) {
            transaction = switchTo(currentTag, transaction);
        }
        if (transaction != null) {
            transaction.commit();
            FragmentTransactions.executePendingUnlessBusy(mFragmentManager);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    private void handleTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction transaction = switchTo(tabId, null);
            if (transaction != null) {
                transaction.commit();
                FragmentTransactions.executePendingUnlessBusy(mFragmentManager);
            }
        }
        // The fragments are already switched, so the listener may select another tab from here.
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Adds the operations that show the tab with the given tag to the transaction (begun if null).
     * Returns the transaction, or null when there was none and nothing had to change.
     */
    private FragmentTransaction switchTo(String tag, FragmentTransaction transaction) {
        TabInfo newTab = null;
        for (TabInfo info : mTabs) {
            if (info.tag.equals(tag)) {
                newTab = info;
                break;
            }
        }
        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tag);
        }
        if (newTab == mLastTab) {
            return transaction;
        }

        transaction = begin(transaction);
        if (mLastTab != null && mLastTab.fragment != null) {
            transaction.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            transaction.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            transaction.attach(newTab.fragment);
        }
        mLastTab = newTab;
        return transaction;
    }

    private FragmentTransaction begin(FragmentTransaction transaction) {
        return transaction != null ? transaction : mFragmentManager.beginTransaction();
    }

    /**
     * True when the fragment's view sits in this host's container. A container outside the host
     * cannot be told apart, so any fragment counts as shown there.
     */
    private boolean isShownHere(Fragment fragment) {
        if (findViewById(mContainerId) == null) {
            return true;
        }
        View view = fragment.getView();
        if (view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Tab content of every tab: an empty view, the fragment is shown in the container instead.
     */
    private static final class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(mContext);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }
}
