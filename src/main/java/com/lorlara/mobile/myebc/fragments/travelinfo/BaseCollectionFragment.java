package com.lorlara.mobile.myebc.fragments.travelinfo;

import android.app.Fragment;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

/**
 * This is a base class for pager type fragments for resolving memory leaks.
 * The container (ViewPager) maintains a reference to the adapter and the adapter
 * maintains references to views, so the adapter is detached once the view is destroyed.
 */
public class BaseCollectionFragment extends Fragment {

    protected ViewPager mViewPager;


    /**
     * Triggers an async task to set the adapter of the ViewPager to null,
     * which in turn drops the references of views held by the adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching goes through an AsyncTask that does no background work. onPostExecute then
        // runs the detach on the UI thread after onDestroyView has returned.
        DetachAsyncTask detachAsyncTask = new DetachAsyncTask();
        detachAsyncTask.execute();
    }


    private class DetachAsyncTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(Void param) {
            // The null check turns a second run into a no-op once the pager has been released. A
            // fragment that has left its activity meanwhile has had its pages destroyed with it.
            if (mViewPager != null && getActivity() != null) {
                mViewPager.setAdapter(null);
                mViewPager = null;
            }
        }
    }
}
