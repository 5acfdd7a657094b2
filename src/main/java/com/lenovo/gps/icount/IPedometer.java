package com.lenovo.gps.icount;

public interface IPedometer {

	class _TOTAL_RECORD {

		public int steps; // 步数
		public float dist;		// 运动距离
		public float cals;		// 消耗热量

	}

	class _ONE_RECORD {

		public int steps; // 步数
		public float dist;		// 运动距离
		public float calorie;		// 消耗热量

	}

	/**
	 * Fields match setUserInfo parameters: float height and weight, int step lengths.
	 */
	class _USER_INFO {

		public float height;// 身高
		public float weight;// 体重
		public int step_length;// 步长
		public int walk_length;// 走步步长
		public int run_length;// 跑步步长

	}

	public abstract void Init_Steps();// 初始化

	public abstract void Step_Counter(int[] temp);// 步数计数

}
