package cn.qqtheme.framework;

public final class R{
	public static final class drawable {
		public static final int color_picker_cursor_bottom=2130837532;
		public static final int color_picker_cursor_top=2130837533;
		public static final int file_picker_file=2130837589;
		public static final int file_picker_folder=2130837590;
		public static final int file_picker_home=2130837591;
		public static final int file_picker_updir=2130837592;
	}
	public static final class style{
		public static final int Animation_Popup=2131230722;
	}
}
