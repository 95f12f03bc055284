/*
 * Two display lines, a distance and coordinates for one item shown in a list.
 */
package com.nordavex.ptf.ar;

public interface ViewableObject
{
	public String getNameLine1();
	public String getNameLine2();
	public Double getDistance();
	public double getLatitude();
	public double getLongitude();
}
