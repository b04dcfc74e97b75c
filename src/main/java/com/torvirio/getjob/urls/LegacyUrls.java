/*
 * Declares an empty subclass of NavigationBase, used as the message type of the listener set in
 * PushMessageHandler.
 */
package com.torvirio.getjob.urls;

import com.app.model.data.NavigationBase;

public class LegacyUrls extends NavigationBase {


}
