// Stand-in for the NextJoy H5 game SDK (com.nextjoy.h5sdk): a proprietary SDK that is not served.
// An event the game page sends to the host app, named by its tag.
package com.nextjoy.h5sdk.model;

public class NJEventMessage {

    private final String eventTag;

    public NJEventMessage(String eventTag) {
        this.eventTag = eventTag;
    }

    public String getEventTag() {
        return eventTag;
    }
}
