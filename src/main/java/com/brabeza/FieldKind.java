package com.brabeza;

/**
 * A standard task field, or a custom one: a field that the project gives an alias.
 */
enum FieldKind {
	/**
	 * A field is CUSTOM only while the last FieldMapper.load gave it an alias.
	 */
	STANDARD, CUSTOM
}
