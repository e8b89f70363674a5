package org.kymjs.aframe;

public final class R {
	public static final class drawable {
		public static final int search_clear_normal = 0x7f02000c;
		public static final int search_clear_pressed = 0x7f02000d;
		public static final int delete_selector = 0x7f020009;

	}
}
