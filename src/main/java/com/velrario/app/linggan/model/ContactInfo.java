/*
 * A plain holder for one phone-book contact: display name, index letter, pinyin, lookup key, photo
 * id and numbers.
 */
package com.velrario.app.linggan.model;

import java.util.Set;

/** One contact of the phone book: name, index letter, numbers. */
public class ContactInfo {
	private String name, initial, lookupKey, pinyin;
	/**
	 * A Set, so a number can appear only once per contact. setNumbers stores the caller's set
	 * itself, so later changes to it show here.
	 */
	private Set<String> numbers;
	/**
	 * A boxed Long that may be null; unboxing a null value throws.
	 */
	private Long photoId;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getInitial() { return initial; }
	public void setInitial(String initial) { this.initial = initial; }
	public Set<String> getNumbers() { return numbers; }
	public void setNumbers(Set<String> numbers) { this.numbers = numbers; }
	public Long getPhotoId() { return photoId; }
	public void setPhotoId(Long photoId) { this.photoId = photoId; }
	public String getLookupKey() { return lookupKey; }
	public void setLookupKey(String lookupKey) { this.lookupKey = lookupKey; }
	public String getPinyin() { return pinyin; }
	public void setPinyin(String pinyin) { this.pinyin = pinyin; }
}
