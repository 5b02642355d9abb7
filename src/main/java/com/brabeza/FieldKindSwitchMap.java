package com.brabeza;

/**
 * The case of ProjectLoader.applyFilter's switch for each FieldKind, by ordinal: custom fields are case 1.
 */
class FieldKindSwitchMap {

	static final int[] ordinals = new int[FieldKind.values().length];

	static {
		ordinals[FieldKind.CUSTOM.ordinal()] = 0x1;
	}
}
