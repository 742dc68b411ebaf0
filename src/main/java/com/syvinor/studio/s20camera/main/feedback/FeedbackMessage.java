/*
 * Plain data record for one chat entry: timeText is the displayed time and timeMillis the epoch
 * milliseconds.
 */
package com.syvinor.studio.s20camera.main.feedback;

/** One entry of the feedback list: type 0 is the user's message, type 1 a reply from the server. */
public class FeedbackMessage {
	public String timeText;
	public String content;
	public int type;
	public boolean seen;
	public long timeMillis;
}
