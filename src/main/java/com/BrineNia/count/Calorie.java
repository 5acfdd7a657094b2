/*
 * Estimates calories from accelerometer samples in two alternating phases. While idle it smooths
 * each axis and every 4 samples measures the spread of the last four values: small spread adds a
 * resting amount, large spread starts a 64-sample capture of the most active axis. After the
 * capture the inherited Fft routines give a dominant bin and its power, which choose running or
 * walking, the step length Pedometer uses for distance, and a larger calorie amount. Amounts build
 * up in cals_unit and spill into the shared records in units of 1000.
 */
package com.BrineNia.count;

import com.BrineNia.Icount.ICalorie;

public class Calorie extends Fft implements ICalorie {
	
	
	private int X_CHANNEL = 0;
	private int Y_CHANNEL = 1;
	private int Z_CHANNEL = 2;
	private int VARIANCE_THROLD = 1280;
	private int WALK_RUN_THROLD = 1280;
	private int VARIANCE_THROLD_SLEEP = 32;
	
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
	
	private int _sample_count;
	private int _sample_fft;
	private int moving;
	private int cals_unit;
	private int sleep_num;
	private int move_throld, run_walk_throld, sleep_throld;
	private long cur_variance;
	private int ind, max_power;
	public float real_step_length;

	
	
	/**
	 * Falls back to height-derived lengths when either stored length is below its minimum; for
	 * height 170, walk = (int)62.9 = 62, run = (int)76.5 = 76, and step_length copies the walk
	 * value.
	 */
	public void Adjust_Length() {

		if ((BrineNiaPedometer.user.walk_length < 32) || (BrineNiaPedometer.user.run_length < 13)) {
			BrineNiaPedometer.user.walk_length = (int)(BrineNiaPedometer.user.height * WALK_STEP_LENGTH / 100);
			BrineNiaPedometer.user.run_length = (int)(BrineNiaPedometer.user.height * RUN_STEP_LENGTH / 100);	
			BrineNiaPedometer.user.step_length = BrineNiaPedometer.user.walk_length;	
		}
             //将用户的dian行走长度赋值给真实的步长
		real_step_length = BrineNiaPedometer.user.walk_length;		     
		
	}
	

	/**
	 * The _myarray histories are not cleared here, and the shared records and mode are zeroed
	 * along with this object's counters.
	 */
	public void Init_7455L() {
		int  i;
		for (i = 0; i < 3; i++) {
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
		moving = 0x0;
		cals_unit = 0;
		BrineNiaPedometer.cur_record.steps = 0;
		BrineNiaPedometer.cur_record.calorie = 0;
		BrineNiaPedometer.cur_record.dist = 0;
		BrineNiaPedometer.current_day_total.steps = 0;
		BrineNiaPedometer.current_day_total.cals = 0;
		BrineNiaPedometer.current_day_total.dist = 0;
		sleep_num = 0;
		move_throld = VARIANCE_THROLD;
		run_walk_throld = WALK_RUN_THROLD;
		sleep_throld = VARIANCE_THROLD_SLEEP;
		cur_variance = 0;
		ind = max_power = 0;
		BrineNiaPedometer.current_mode = 0x0;
		
	}
	
	
	
	public void Calorie_Counter(final int[] Adresult) {
		int[] power = new int[32];
		float mets;				   		
		int jtemp;
		
		if (moving == 0x0) {
			for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++){
				// Dead band: a reading within 1 of the previous kept value is replaced by it, so
				// jitter does not inflate the variance.
				if (Adresult[jtemp] < (_array0[jtemp] + ACT_THROLD) && Adresult[jtemp] > (_array0[jtemp] - ACT_THROLD)) {
					Adresult[jtemp] = _array0[jtemp];
				}
				_array3[jtemp] = _array2[jtemp];
				_array2[jtemp] = _array1[jtemp];
				_array1[jtemp] = _array0[jtemp];
				_array0[jtemp] = Adresult[jtemp];
				_adresult[jtemp] = _array0[jtemp] + _array1[jtemp] + _array2[jtemp] + _array3[jtemp];
				_adresult[jtemp] /= 4;	
				_myarray3[jtemp] = _myarray2[jtemp];
				_myarray2[jtemp] = _myarray1[jtemp];
				_myarray1[jtemp] = _myarray0[jtemp];
				_myarray0[jtemp] = Adresult[jtemp];
				_myadresult[jtemp] = _myarray0[jtemp] + _myarray1[jtemp] + _myarray2[jtemp] + _myarray3[jtemp];
				_myadresult[jtemp] >>= 2;	
			}
			_sample_count++;	
			if (SAMPLE_COUNT <= _sample_count) {		   
				_sample_count = 0;
				cur_variance = 0;	
				
				for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++){
					_variance[jtemp] = 0;
					long tmp_result = (long)(_array0[jtemp] - _adresult[jtemp]);
				    tmp_result *= tmp_result;					  
				    _variance[jtemp] = tmp_result;			  				
				    tmp_result = (long)(_array1[jtemp] - _adresult[jtemp]);
				    tmp_result *= tmp_result;					  
				    _variance[jtemp] += tmp_result;				
				  	tmp_result = (long)(_array2[jtemp] - _adresult[jtemp]);
					tmp_result *= tmp_result;
					_variance[jtemp] += tmp_result;
					tmp_result = (long)(_array3[jtemp] - _adresult[jtemp]);
					tmp_result *= tmp_result;
					_variance[jtemp] += tmp_result;
					// Population variance per axis; values 10, 20, 30, 40 have mean 25 and
					// variance (225+25+25+225)/4 = 125.
					_variance[jtemp] /= 4;
					cur_variance += _variance[jtemp];	
				}	
			   if (BrineNiaPedometer.current_mode == 0x0) {
				    // Above 1280 the wearer counts as moving: the four idle samples of the axis
				    // with the largest variance (X, then Y, on ties) seed Real[0..3], oldest
				    // first, and capture resumes at index 4.
				    if (cur_variance > ((long)move_throld)) {
						moving = 1;		
						_sample_fft = 4;				
						if ((_variance[X_CHANNEL] >= _variance[Y_CHANNEL]) && (_variance[X_CHANNEL] >= _variance[Z_CHANNEL])) {
							Real[0] = _array3[X_CHANNEL];
							Imag[0] = 0;
							Real[1] = _array2[X_CHANNEL];
							Imag[1] = 0;
							Real[2] = _array1[X_CHANNEL];
							Imag[2] = 0;
							Real[3] = _array0[X_CHANNEL];
							Imag[3] = 0;	    	    
						}
						else if ((_variance[Y_CHANNEL] >= _variance[X_CHANNEL]) && (_variance[Y_CHANNEL] >= _variance[Z_CHANNEL])) {
							Real[0] = _array3[Y_CHANNEL];
							Imag[0] = 0;
							Real[1] = _array2[Y_CHANNEL];
							Imag[1] = 0;
							Real[2] = _array1[Y_CHANNEL];
							Imag[2] = 0;
							Real[3] = _array0[Y_CHANNEL];
							Imag[3] = 0;	    	    
						}
						else if ((_variance[Z_CHANNEL] >= _variance[X_CHANNEL]) && (_variance[Z_CHANNEL] >= _variance[Y_CHANNEL])) {
							Real[0] = _array3[Z_CHANNEL];
							Imag[0] = 0;
							Real[1] = _array2[Z_CHANNEL];
							Imag[1] = 0;
							Real[2] = _array1[Z_CHANNEL];
							Imag[2] = 0;
							Real[3] = _array0[Z_CHANNEL];
							Imag[3] = 0;	   		    
						}
					}
					else {
						moving = 0;	
						// Resting amount scales with variance: cur_variance 640 gives mets 6.5,
						// and at weight 60 adds 3*6.5*60/20 = 58.5, truncated into the int total.
						mets = (14 - 1) * cur_variance;
						mets /= move_throld;
						cals_unit += 3 * (mets * BrineNiaPedometer.user.weight / 20.0f);	 
						
						// Thousands become calories while the total exceeds 1000: 2500 yields 2
						// and leaves 500, while exactly 1000 is kept.
						while (cals_unit > 1000) {
							BrineNiaPedometer.cur_record.calorie += 1;
							BrineNiaPedometer.current_day_total.cals += 1;
							cals_unit -= 1000;
						}						
					}
					return;		       
				}	
			    else {
					// With a nonzero mode no calories are added; windows with variance above 32
					// are tallied in sleep_num.
					if (cur_variance > ((long)sleep_throld)) {
						sleep_num++;
					}					
					return;
				}
			}
			else {
				return;		   		    
			}
		}
			
        // Capture phase: no dead band applies, and the axis is chosen from the last idle window's
        // variances, which stay fixed until the capture ends.
        for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++){
			_myarray3[jtemp] = _myarray2[jtemp];
			_myarray2[jtemp] = _myarray1[jtemp];
			_myarray1[jtemp] = _myarray0[jtemp];
			_myarray0[jtemp] = Adresult[jtemp];
			_myadresult[jtemp] = _myarray0[jtemp] + _myarray1[jtemp] + _myarray2[jtemp] + _myarray3[jtemp];
			_myadresult[jtemp] /= 4;			
		} 	
		if ((_variance[X_CHANNEL] >= _variance[Y_CHANNEL]) && (_variance[X_CHANNEL] >= _variance[Z_CHANNEL])) {
			Real[_sample_fft] = _myarray0[X_CHANNEL];
			Imag[_sample_fft] = 0;	    	    
		}
		else if ((_variance[Y_CHANNEL] >= _variance[X_CHANNEL]) && (_variance[Y_CHANNEL] >= _variance[Z_CHANNEL])) {
			Real[_sample_fft] = _myarray0[Y_CHANNEL];
			Imag[_sample_fft] = 0;	    	    
		}	
		else if ((_variance[Z_CHANNEL] >= _variance[X_CHANNEL]) && (_variance[Z_CHANNEL] >= _variance[Y_CHANNEL])) {
			Real[_sample_fft] = _myarray0[Z_CHANNEL];
			Imag[_sample_fft] = 0;	    	    
		}
		_sample_fft++;
		// After 64 samples the phase returns to idle and only the lower 32 bins are searched;
		// max_power is passed by value, so it is read back from power[ind].
		if (SAMPLE_FFT <= _sample_fft) {
			_sample_fft = 0;
			moving = 0x0;					 		 
			Bit_Reverse(Real);
			Int_FFT(Real, Imag);
			Change(Real, Imag, power);
			ind = GetMaxPowerAndFreq(power, SAMPLE_FFT >> 1, max_power);				    
			max_power = power[ind];
			// Bin index scaled by 200/64: bin 8 gives 25.
			int freq = (ind * 200) / SAMPLE_FFT;
			// Power above 1280 selects running; freq above 50 is pulled to 30, not 50. Run length
			// 76 at freq 25 gives 76*25/18 - 47 = 58.6 mets, then 48.6 after the clamp to 10..200
			// and the offset of 10.
			if (max_power > run_walk_throld) {
				real_step_length = BrineNiaPedometer.user.run_length;
				if (freq > 50) {
					freq = 30;
				}	
				if (freq < 15) {
					freq = 15;
				}	
				mets = real_step_length * freq / 18.0f - 47;
				if (mets < 10) {
					mets = 10.0f;
				}
				if (mets > 200) {
					mets = 200.0f;
				}	
				mets -= 10;
			}
			else {
				// Walking has no lower freq clamp and maps freq above 35 to 20; length 62 at freq
				// 18 gives 62*18/61 + 12 = 30.3, then 20.3.
				real_step_length = BrineNiaPedometer.user.walk_length;	
				if (freq > 35) {
					freq = 20;
				}	
			   	mets = real_step_length * freq / 61.0f + 12;	   				
				 if (mets < 10) {
					 mets = 10.0f;
				 }
				 if (mets > 200) {
					 mets = 200.0f;
				 }	
				 mets -= 10;
			}		  		  			
			// No /20 here: 48.6 mets at weight 60 adds about 8740 units, which is 8 calories with
			// about 740 carried.
			cals_unit += 3 * (mets * BrineNiaPedometer.user.weight);
			while (cals_unit > 1000) {
				BrineNiaPedometer.cur_record.calorie += 1;
				BrineNiaPedometer.current_day_total.cals += 1;
				cals_unit -= 1000;
			}
		}
	}

}
