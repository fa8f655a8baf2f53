/*
 * A plain holder for one call-log row with the number's area added. Fields are read and written
 * through unchecked accessors.
 */
package com.velrario.app.linggan.model;

/** One row of the call log, with the number's area. */
public class CallLogEntry {
	private String name, number, date, area;
	/**
	 * type and isNew are stored as given; this class gives their values no meaning. Unset, they
	 * read as 0.
	 */
	private int type, isNew;
	/**
	 * duration is a long and defaults to 0.
	 */
	private long duration;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public int getIsNew() { return isNew; }
	public void setIsNew(int isNew) { this.isNew = isNew; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
}
