/*
 * Holds one Briefings.Session, given at construction and read back through getSession.
 */
package com.lorlara.mobile.myebc.utils;

import com.lorlara.mobile.myebc.models.Briefings;

public class SessionDetailEvent {
    Briefings.Session mSession;

    public Briefings.Session getSession() {
        return mSession;
    }

    public SessionDetailEvent(Briefings.Session session) {
        mSession = session;
    }
}
