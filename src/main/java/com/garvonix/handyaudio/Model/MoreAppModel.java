/*
 * Holds one entry of the more-apps list as plain strings that are filled in through setters. Only
 * the image, link and image path can be read back, because the ID, name and the two timestamps
 * have setters but no getters here.
 */
package com.garvonix.handyaudio.Model;

/**
 * One app of the more-apps list, as the server describes it.
 */
public class MoreAppModel {

	private String AppID, AppName, AppImage, AppURL, CreatedAt, DeletedAt, ImagePath;

	public void setAppID(String appID) {
		AppID = appID;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getAppImage() {
		return AppImage;
	}

	public void setAppImage(String appImage) {
		AppImage = appImage;
	}

	public String getAppURL() {
		return AppURL;
	}

	public void setAppURL(String appURL) {
		AppURL = appURL;
	}

	public void setCreatedAt(String createdAt) {
		CreatedAt = createdAt;
	}

	public void setDeletedAt(String deletedAt) {
		DeletedAt = deletedAt;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
}
