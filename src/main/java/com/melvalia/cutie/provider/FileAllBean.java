package com.melvalia.cutie.provider;

/**
 * One local image or video: its MediaStore id, type, path, size in bytes, duration in ms and size in pixels.
 */
public class FileAllBean {
	private int id;
	private String mimeType;
	private String path;
	private long size;
	private long duration;
	private int width;
	private int height;

	public FileAllBean(int id, String mimeType, String path, long size, long duration, int width, int height) {
		this.id = id;
		this.mimeType = mimeType;
		this.path = path;
		this.size = size;
		this.duration = duration;
		this.width = width;
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getDuration() {
		return duration;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
