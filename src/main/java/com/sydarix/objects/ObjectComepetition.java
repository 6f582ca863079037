/*
 * Plain bean for a competition's id, display name, cFK and nameDown, each read and written through
 * its own getter and setter; the no-argument constructor leaves every field null until the setters
 * fill it.
 */
package com.sydarix.objects;

/**
 * A competition: nameDown is the name used in the league file's path.
 */
public class ObjectComepetition {

	private String id;
	private String name;
	private String cFK;
	private String nameDown;

	public ObjectComepetition() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getcFK() {
		return cFK;
	}

	public void setcFK(String cFK) {
		this.cFK = cFK;
	}

	public String getNameDown() {
		return nameDown;
	}

	public void setNameDown(String nameDown) {
		this.nameDown = nameDown;
	}
}
