/*
 * Estimates calories from accelerometer samples with a two-state loop. While still, it suppresses
 * jitter, keeps the last four samples per axis and, every fourth sample, sums their variances; a
 * low sum adds calories in proportion to it and to the user's weight, and a high sum in mode 0
 * switches to moving. While moving, it gathers 64 samples of the highest-variance axis and runs
 * them through the inherited Fft routines. The returned index gives a rate that sets both a
 * calorie increment and real_step_length, which Pedometer uses for distance. Calories build up in
 * cals_unit and move to the shared records in units of 1000.
 */
package com.lenovo.gps.count;

import com.lenovo.gps.icount.ICalorie;

public class Calorie extends Fft implements ICalorie{

	private int X_CHANNEL = 0;
	private int Y_CHANNEL = 1;
	private int Z_CHANNEL = 2;

	private int VARIANCE_THROLD = 0x500;
	private int WALK_RUN_THROLD = 0x500;
	private int VARIANCE_THROLD_SLEEP = 0x20;

	private int SAMPLE_COUNT = 4;
	private int SAMPLE_FFT = 64;
	private int ACT_THROLD = 2;
	private int[] _myadresult = new int[3];
	private long[] _variance = new long[3];
	

	private int[] _adresult = new int[3];
	private int[] _array0 = new int[3];
	private int[] _array1 = new int[3];
	private int[] _array2 = new int[3];
	private int[] _array3 = new int[3];

	private int[] _myarray0 = new int[3];
	private int[] _myarray1 = new int[3];
	private int[] _myarray2 = new int[3];
	private int[] _myarray3 = new int[3];
	private int[] Real = new int[64];
	private int[] Imag = new int[64];
	private int max_power = 0;

	private int ind;
	private int _sample_count;
	private int _sample_fft;
	
	private int cals_unit;
	private int move_throld;
	private int run_walk_throld;
	private int sleep_throld;
	private long cur_variance;

	private int moving;
	private int sleep_num;
	
	/**
	 * Pedometer reads this for distance; it stays 0 until Adjust_Length or a finished 64-sample
	 * capture sets it, so steps before then add no distance.
	 */
	public float real_step_length;


	@Override
	public void Init_7455L() {
		
		int i;
		for(i=0;i<3;i++)
		{
		   _array0[i] = 0;
		  _array1[i] = 0;
		  _array2[i] = 0;
		 _array3[i] = 0;
	      _adresult[i] = 0;
	      _variance[i] = 0;
	      _myadresult[i] = 0;
		}
		
		_sample_count = 0;
		_sample_fft = 0;
		moving = 0;
		cals_unit = 0;

		BrineNiaPedometer.cur_record.steps = 0;
		BrineNiaPedometer.cur_record.calorie = 0.0f;
		BrineNiaPedometer.cur_record.dist = 0.0f;

		BrineNiaPedometer.current_day_total.steps = 0;
		BrineNiaPedometer.current_day_total.cals = 0.0f;
		BrineNiaPedometer.current_day_total.dist = 0f;

		sleep_num = 0;
		 move_throld = VARIANCE_THROLD;
		 run_walk_throld = WALK_RUN_THROLD;
		 sleep_throld = VARIANCE_THROLD_SLEEP;
		 cur_variance=0;
		ind=0;
		max_power=0;
		
		BrineNiaPedometer.current_mode = 0;
	}

	@Override
	public void Adjust_Length()
	{
		// Either length below its floor replaces both with height-based values, e.g. height 170
		// gives walk (int)62.9 = 62 and run (int)76.5 = 76.
		if (BrineNiaPedometer.user.walk_length < 32
				|| BrineNiaPedometer.user.run_length < 13) {
			BrineNiaPedometer.user.walk_length = (int) (BrineNiaPedometer.user.height * 37.0f / 100.0f);
			BrineNiaPedometer.user.run_length = (int) (BrineNiaPedometer.user.height * 45.0f / 100.0f);
			BrineNiaPedometer.user.step_length = BrineNiaPedometer.user.walk_length;
		}
		real_step_length = BrineNiaPedometer.user.walk_length;		
		
	}

	@Override
	public void Calorie_Counter(int[] Adresult) {
		float mets = 0;
		int jtemp;
		int[] power = new int[32];

		// not moving
		if (moving == 0) {
			for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++) {
				// A reading within 1 of the previous one (ACT_THROLD 2, strict bounds) is replaced
				// by that previous value, here and in the caller's array, so jitter adds no
				// variance.
				if (Adresult[jtemp] < (_array0[jtemp] + ACT_THROLD)
						&& Adresult[jtemp] > (_array0[jtemp] - ACT_THROLD))
					Adresult[jtemp] = _array0[jtemp];
				_array3[jtemp] = _array2[jtemp];
				_array2[jtemp] = _array1[jtemp];
				_array1[jtemp] = _array0[jtemp];
				_array0[jtemp] = Adresult[jtemp];
				_adresult[jtemp] = _array0[jtemp] + _array1[jtemp]
						+ _array2[jtemp] + _array3[jtemp];
				_adresult[jtemp] = _adresult[jtemp] / 4;

				_myarray3[jtemp] = _myarray2[jtemp];
				_myarray2[jtemp] = _myarray1[jtemp];
				_myarray1[jtemp] = _myarray0[jtemp];
				_myarray0[jtemp] = Adresult[jtemp];
				_myadresult[jtemp] = _myarray0[jtemp] + _myarray1[jtemp]
						+ _myarray2[jtemp] + _myarray3[jtemp];

				_myadresult[jtemp] = _myadresult[jtemp] >> 2;
			}

			_sample_count++;

			if (_sample_count >= SAMPLE_COUNT) {
				_sample_count = 0;

				cur_variance = 0;
				for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++) {
					_variance[jtemp] = 0;
					// Population variance around the integer mean, e.g. 10,12,14,16 gives mean 13,
					// squares 9+1+1+9 = 20, then 20/4 = 5; the long keeps the squares from
					// overflowing.
					long tmp_result = _array0[jtemp] - _adresult[jtemp];
					tmp_result *= tmp_result;
					_variance[jtemp] = tmp_result;

					tmp_result = _array1[jtemp] - _adresult[jtemp];
					tmp_result *= tmp_result;
					_variance[jtemp] += tmp_result;

					tmp_result = _array2[jtemp] - _adresult[jtemp];
					tmp_result *= tmp_result;
					_variance[jtemp] += tmp_result;

					tmp_result = _array3[jtemp] - _adresult[jtemp];
					tmp_result *= tmp_result;
					_variance[jtemp] += tmp_result;
					_variance[jtemp] /= SAMPLE_COUNT;

					cur_variance += _variance[jtemp];
				}

				if (BrineNiaPedometer.current_mode == 0) {
					if (cur_variance > move_throld) {
						moving = 1;
						_sample_fft = SAMPLE_COUNT;
						// Seeds Real[0..3] with the highest-variance axis, oldest sample first, so
						// the moving branch continues at index 4; ties go to X, then Y.
						if ((_variance[X_CHANNEL] >= _variance[Y_CHANNEL])
								&& (_variance[X_CHANNEL] >= _variance[Z_CHANNEL])) {
							Real[0] = _array3[X_CHANNEL];
							Imag[0] = 0;
							Real[1] = _array2[X_CHANNEL];
							Imag[1] = 0;
							Real[2] = _array1[X_CHANNEL];
							Imag[2] = 0;
							Real[3] = _array0[X_CHANNEL];
							Imag[3] = 0;
						} else if ((_variance[Y_CHANNEL] >= _variance[X_CHANNEL])
								&& (_variance[Y_CHANNEL] >= _variance[Z_CHANNEL])) {
							Real[0] = _array3[Y_CHANNEL];
							Imag[0] = 0;
							Real[1] = _array2[Y_CHANNEL];
							Imag[1] = 0;
							Real[2] = _array1[Y_CHANNEL];
							Imag[2] = 0;
							Real[3] = _array0[Y_CHANNEL];
							Imag[3] = 0;
						} else if ((_variance[Z_CHANNEL] >= _variance[X_CHANNEL])
								&& (_variance[Z_CHANNEL] >= _variance[Y_CHANNEL])) {
							Real[0] = _array3[Z_CHANNEL];
							Imag[0] = 0;
							Real[1] = _array2[Z_CHANNEL];
							Imag[1] = 0;
							Real[2] = _array1[Z_CHANNEL];
							Imag[2] = 0;
							Real[3] = _array0[Z_CHANNEL];
							Imag[3] = 0;
						}
					} else {
						// stay still
						moving = 0;


						// Example: variance 640, threshold 1280 and weight 60 give mets 6.5 and
						// 3*6.5*60/20 = 58.5, and the compound assignment truncates so cals_unit
						// rises by 58.
						mets = (float) (13L * cur_variance);
						mets = mets / move_throld;

						cals_unit += 3.0f
								* (mets * BrineNiaPedometer.user.weight / 20.0f);
						// Each full 1000 becomes one calorie in both the session and the day
						// record; the rest carries over.
						while (cals_unit > 1000) {
							BrineNiaPedometer.cur_record.calorie += 1;
							BrineNiaPedometer.current_day_total.cals += 1;
							cals_unit -= 1000;
						}

					}

				} else {

					// Outside mode 0 the loop never leaves still; it only counts the blocks whose
					// variance is above sleep_throld.
					if (cur_variance > sleep_throld) {
						sleep_num++;
					}
				}
			}

		} else // MOVING
		{
			for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++) {

				_myarray3[jtemp] = _myarray2[jtemp];
				_myarray2[jtemp] = _myarray1[jtemp];
				_myarray1[jtemp] = _myarray0[jtemp];
				_myarray0[jtemp] = Adresult[jtemp];
				_myadresult[jtemp] = _myarray0[jtemp] + _myarray1[jtemp]
						+ _myarray2[jtemp] + _myarray3[jtemp];

				_myadresult[jtemp] = _myadresult[jtemp] / 4;

			}

			// _variance is recomputed only while still, so the axis chosen at the switch stays
			// fixed for the whole capture.
			if ((_variance[X_CHANNEL] >= _variance[Y_CHANNEL])
					&& (_variance[X_CHANNEL] >= _variance[Z_CHANNEL])) {
				Real[_sample_fft] = _myarray0[X_CHANNEL];
				Imag[_sample_fft] = 0;
			} else if ((_variance[Y_CHANNEL] >= _variance[X_CHANNEL])
					&& (_variance[Y_CHANNEL] >= _variance[Z_CHANNEL])) {
				Real[_sample_fft] = _myarray0[Y_CHANNEL];
				Imag[_sample_fft] = 0;
			} else if ((_variance[Z_CHANNEL] >= _variance[X_CHANNEL])
					&& (_variance[Z_CHANNEL] >= _variance[Y_CHANNEL])) {
				Real[_sample_fft] = _myarray0[Z_CHANNEL];
				Imag[_sample_fft] = 0;
			}

			_sample_fft++;

			// Integer math turns the index into freq = ind*200/64, e.g. index 10 gives 31.
			if (_sample_fft >= 64) {
				_sample_fft = 0;
				moving = 0;

				Bit_Reverse(Real);
				Int_FFT(Real, Imag);
				Change(Real, Imag, power);

				ind = GetMaxPowerAndFreq(power, 32, max_power);
				max_power = power[ind];
				int freq = ind * 200 / 64;

				if (max_power > run_walk_throld) {
					real_step_length = BrineNiaPedometer.user.run_length;

					if (freq > 50)
						freq = 30;
					if (freq < 15)
						freq = 15;

					// Example: run_length 80 and freq 31 give 80*31/18 - 47 = 90.8, inside the
					// clamp, then 80.8 after subtracting 10.
					mets = real_step_length * freq / 18.0f - 47.0f;

					if (mets < 10.0f)
						mets = 10.0f;
					if (mets > 200.0f)
						mets = 200.0f;

					mets -= 10.0f;
				} else {
					real_step_length = BrineNiaPedometer.user.walk_length;

					if (freq > 35)
						freq = 20;

					// Example: walk_length 60 and freq 20 give 60*20/61 + 12 = 31.7, then 21.7.
					mets = real_step_length * freq / 61.0f + 12.0f;

					if (mets < 10.0f)
						mets = 10.0f;
					if (mets > 200.0f)
						mets = 200.0f;

					mets -= 10.0f;

				}

				// No /20 here: mets 21.7 and weight 60 add about 3900, which becomes three
				// calories with 900 carried over.
				cals_unit += 3.0f * (mets * BrineNiaPedometer.user.weight);
				while (cals_unit > 1000) {
					BrineNiaPedometer.cur_record.calorie += 1;
					BrineNiaPedometer.current_day_total.cals += 1;
					cals_unit -= 1000;
				}

			} // time to generate a new spectrum

		}

	}

}
