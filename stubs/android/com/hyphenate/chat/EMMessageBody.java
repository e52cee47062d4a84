// Stand-in for the Easemob (Hyphenate) IM SDK: the served SDK loads Android native libraries a JVM
// host can't load and talks to a cloud server. Base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
