package com.garvonix.handyaudio.Model;

/**
 * One saved song: its file name and its full path. Gson stores lists of it for the widget.
 */
public class SongDetailModel {

	private String songname;
	/**
	 * songpath is the folder path, a "/" and songname, as GetAllSongListGallery builds it.
	 */
	private String songpath;

	public String getSongname() {
		return songname;
	}

	public void setSongname(String songname) {
		this.songname = songname;
	}

	public String getSongpath() {
		return songpath;
	}

	public void setSongpath(String songpath) {
		this.songpath = songpath;
	}
}
