/*
 * Plain data holder for one outgoing feedback: the message, contact email, device and network
 * details, a screenshot, and the product's name and version.
 */
package com.syvinor.studio.s20camera.main.feedback;

/** One feedback as the screen sends it (see S20FeedBackMoreActivity.buildPayloadJson). */
public class FeedbackPayload {
	public String uid;
	public String content;
	public String email;
	public String phoneModel;
	public String androidVersion;
	public String country;
	public String operator;
	public String image;
	public String screenshotName;
	public String productName;
	public String productVersion;
	public String productVersionCode;
}
