/*
 * Describes one wallpaper scene by display name, short code and description, and finds its
 * packaged resources by naming convention. Each resource getter builds a name from the code and
 * looks up its identifier: code "seattle" gives raw "seattle_landscape" and drawable
 * "seattle_preview". toBundle and the Bundle constructor use the same three keys, so a Scene can
 * travel in Intent extras and be rebuilt on the other side.
 */
package com.tortetor.timelapse;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class Scene {

	private final String BUNDLE_KEY_NAME = "name";
	private final String BUNDLE_KEY_CODE = "code";
	private final String BUNDLE_KEY_DESC = "desc";
	
	/**
	 * The package name is both the host part of the resource URIs and the package given to
	 * getIdentifier, so lookups search this class's own package.
	 */
	private final String PACKAGE = this.getClass().getPackage().getName();
	private String name;
	private String code;
	private String desc;
	
	/**
	 * A key missing from the bundle leaves that field null. A null bundle throws
	 * NullPointerException.
	 */
	public Scene(Bundle bundle) {
		name = bundle.getString(BUNDLE_KEY_NAME);
		code = bundle.getString(BUNDLE_KEY_CODE);
		desc = bundle.getString(BUNDLE_KEY_DESC);
	}
	
	public Scene(String name, String code, String description) {
		this.name = name;
		this.code = code;
		this.desc = description;
	}
	
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString(BUNDLE_KEY_NAME, name);
		b.putString(BUNDLE_KEY_CODE, code);
		b.putString(BUNDLE_KEY_DESC, desc);
		return b;
	}
	
	public Uri getLandscapeUri(Context context) {
		// getIdentifier returns 0 when no resource matches, giving a URI that ends in "/0" rather
		// than an exception. For example, code "elysian" looks up raw/elysian_landscape.
		return Uri.parse("android.resource://" + PACKAGE + "/" +  context.getResources().getIdentifier(getCode() + "_landscape","raw", PACKAGE));
	}
	
	public Uri getPortraitUri(Context context) {
		return Uri.parse("android.resource://" + PACKAGE + "/" +  context.getResources().getIdentifier(getCode() + "_portrait","raw", PACKAGE));
	}
	
	public int getThumbnailResource(Context context) {
		return context.getResources().getIdentifier(code + "_preview","drawable", PACKAGE);
	}
	
	/**
	 * Returns the same portrait blur drawable as getPortraitBlurResource.
	 */
	public int getBlurResource(Context context) {
		return context.getResources().getIdentifier(code + "_portrait_blur","drawable", PACKAGE);
	}
	
	public int getLandscapeBlurResource(Context context) {
		return context.getResources().getIdentifier(code + "_landscape_blur","drawable", PACKAGE);
	}
	
	public int getPortraitBlurResource(Context context) {
		return context.getResources().getIdentifier(code + "_portrait_blur","drawable", PACKAGE);
	}
	
	/**
	 * Here the code is a suffix, not a prefix: "seattle" maps to ic_stat_notify_seattle.
	 */
	public int getNotificationResource(Context context) {
		return context.getResources().getIdentifier("ic_stat_notify_" + code,"drawable", PACKAGE);
	}
	
	public String getName() {
		return name;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getDesc() {
		return desc;
	}
}
