package com.weltaria.common.managers;

public interface GDPRDelegate {

    /**
     * code: 0 failure, 1 no consent form needed, 2 personalized consent, 3 non-personalized consent.
     */
    void onComplete(int code, String message);
}
