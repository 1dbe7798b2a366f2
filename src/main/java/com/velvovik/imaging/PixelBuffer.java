/*
 * Holds packed int pixels with their width, height and colour space. clone builds an independent
 * copy through the private copy constructor.
 */
package com.velvovik.imaging;

public final class PixelBuffer {
	private int[] pixels=null;
	private int width=0;
	private int height=0;
	private ColorSpace cs = ColorSpace.RGB;
	
	public PixelBuffer() {
		pixels=new int[0];
		width=0;
		height=0;
		cs = ColorSpace.RGB;
	}
	
	private PixelBuffer(PixelBuffer buf){
		pixels = new int[buf.width*buf.height];
		this.width=buf.width;
		this.height=buf.height;
		this.cs=buf.cs;
		// Copies exactly width×height entries, so the source array must hold at least that many.
		System.arraycopy(buf.pixels, 0, this.pixels, 0, this.pixels.length);
	}

	@Override
	public final Object clone() {
		return new PixelBuffer(this);
	}
}
