package com.gitlab.tallazo;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher = 2131165422;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131623987;
	}

}
