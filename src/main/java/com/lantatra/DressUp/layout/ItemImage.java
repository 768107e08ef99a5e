/*
 * Plain holder for one placed image's geometry, tag, draw order, name and group.
 */
package com.lantatra.DressUp.layout;

public class ItemImage {
	
	public float x, y;
	public float w, h;
	public int tag;
	public int zorder;
	public String imageName;
	public String group;
}
