// Stand-in for the User Messaging Platform (see UserMessagingPlatform).
package com.google.android.ump;

public class FormError {
}
