// Stand-in for Google Consent SDK ConsentStatus (GDPR consent state).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
