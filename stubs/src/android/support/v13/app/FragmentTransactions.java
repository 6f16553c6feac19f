// Helper for the stand-ins of the v13 support library (not served here): runs a fragment
// manager's pending transactions unless fragment manager work is already on the call stack.
package android.support.v13.app;

import android.app.FragmentManager;

/**
 * Shared by FragmentTabHost and FragmentStatePagerAdapter. A FragmentManager throws when
 * executePendingTransactions is called while it is executing (for example when a view is attached
 * from a fragment's onActivityCreated). In that case a plain commit is enough: the running
 * execution picks the new transaction up, or the manager runs it from its own posted message.
 */
final class FragmentTransactions {

    private static final String MANAGER_CLASS = "android.app.FragmentManagerImpl";

    private FragmentTransactions() {
    }

    /**
     * Runs the pending transactions of the manager now, unless a fragment manager is already at
     * work further up this thread's stack.
     */
    static void executePendingUnlessBusy(FragmentManager manager) {
        if (!isManagerBusy()) {
            manager.executePendingTransactions();
        }
    }

    /**
     * True when this call comes from inside fragment manager code (a transaction or a lifecycle
     * dispatch is executing). There is no public flag for this, so the stack is looked at.
     */
    static boolean isManagerBusy() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            if (MANAGER_CLASS.equals(element.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
