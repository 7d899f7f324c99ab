// Stand-in for the User Messaging Platform (see UserMessagingPlatform).
package com.google.android.ump;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { REQUIRED, NOT_REQUIRED }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
