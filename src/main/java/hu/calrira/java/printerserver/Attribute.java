/*
 * Holds one name/value pair and renders it as name="value", storing integer values as decimal
 * text.
 */
package hu.calrira.java.printerserver;

class Attribute {

	String name;
	String value;

	Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	Attribute(String name, int value) {
		this.name = name;
		this.value = Integer.toString(value);
	}

	@Override
	public String toString() {
		return name + "=\"" + value + "\"";
	}
}
