/*
 * One element of the response tree: a name, its attributes, an optional text and child tags.
 * toString renders <name a="v" b="w">text children</name>; like Attribute, it does no escaping.
 */
package hu.calrira.java.printerserver;

import java.util.ArrayList;
import java.util.List;

class Tag {

	String name;
	List<Attribute> attributes = new ArrayList<Attribute>();
	String text;
	List<Tag> children = new ArrayList<Tag>();

	Tag(String name) {
		this.name = name;
	}

	/**
	 * Replaces the value of an attribute that already has this name, else adds it.
	 */
	void attr(String name, String value) {
		for (Attribute attribute : attributes) {
			if (attribute.name.equals(name)) {
				attribute.value = value;
				return;
			}
		}
		attributes.add(new Attribute(name, value));
	}

	void attr(String name, int value) {
		attr(name, Integer.toString(value));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("<" + name);
		for (Attribute attribute : attributes) {
			result.append(" ").append(attribute);
		}
		result.append(">");
		if (text != null) {
			result.append(text);
		}
		for (Tag child : children) {
			result.append(child);
		}
		return result.append("</" + name + ">").toString();
	}
}
