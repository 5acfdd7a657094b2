/*
 * Counts steps as downward crossings of an adaptive midline on the most active axis. Step_Counter
 * averages each axis over 4 samples and every 24 samples derives each axis's range, midline and
 * hysteresis size; a crossing calls TimeWindow only if that axis's range is wide enough.
 * TimeWindow accepts crossings 4 to 80 samples apart and withholds new steps until 4 regular ones
 * occur in a row, then adds steps and distance, using Calorie's current step length, to both
 * shared records.
 */
package com.BrineNia.count;

import com.BrineNia.Icount.IPedometer;

public class Pedometer implements IPedometer {
	
	private int X_CHANNEL = 0;
	private int Y_CHANNEL = 1;
	private int Z_CHANNEL = 2;
	private int TIMEWINDOW_MIN = 4;
	private int TIMEWINDOW_MAX = 80;
	/**
	 * REGULATION is the run of regular crossings needed before steps are credited; INVALID is the
	 * number of consecutive short intervals that break a counting run.
	 */
	private int REGULATION = 4;
	private int INVALID = 2;
	private int[] _myarray0 = new int[3];
	private int[] _myarray1 = new int[3];
	private int[] _myarray2 = new int[3]; 
	private int[] _myarray3 = new int[3];
	public int[] _max = new int[3];
	public int[] _min = new int[3];
	private int[] _dc = new int[3]; 
	private int[] _old_fixed = new int[3]; 
	private int[] _new_fixed = new int[3];
	private int[] _bad_flag = new int[3];
	private int sampling_counter = 0;
	private int[] _vpp = new int[3];
	private int[] _precision = new int[3];	
	public int Interval = 0;
	private int TempSteps = 0;
	private int InvalidSteps = 0;
	/**
	 * ReReg is 2 after reset, 1 while gathering a candidate run in TempSteps, 0 while crediting
	 * each step at once.
	 */
	private int ReReg = 0;
	
	
	
	public Pedometer() {
		Init_Steps();
	}



	/**
	 * Leaves sampling_counter, _new_fixed and _old_fixed unchanged; _min starts at 1000 while
	 * later windows reset it to 1023.
	 */
	public void Init_Steps() {
		
		for (int i = 0; i < 3; i++){
			_myarray0[i] = 1;
			_myarray1[i] = 1;
			_myarray2[i] = 0;   
			_myarray3[i] = 0;
			_max[i] = 0;
			_min[i] = 1000;	
			_dc[i] = 500;
			_vpp[i] = 30;
			_precision[i] = 5;
		}   
		Interval = 0;
		TempSteps = 0;
		InvalidSteps = 0;				
        ReReg = 2;		
	}
	
	
	/**
	 * The first crossing after reset becomes step 1 of a candidate run with no interval check.
	 */
	void TimeWindow() {
	    if (ReReg == 2) {
	    	TempSteps++;
	    	Interval = 0;
	    	ReReg = 1;
	    	InvalidSteps = 0;
    
	    }
	    else {
	    	if ((Interval < TIMEWINDOW_MIN) || (Interval > TIMEWINDOW_MAX)) {
	    		if(Interval < TIMEWINDOW_MIN) {
	    			// While counting, one short interval is ignored; a second in a row restarts a
	    			// candidate run.
	    			if (ReReg == 0) {	    					
	    				if (InvalidSteps < 255) {   			
	    					InvalidSteps++;	    
	    				}
	    				if (InvalidSteps >= INVALID) {    					   			    	    					
	    					InvalidSteps = 0;
	    					ReReg = 1;
	    					TempSteps = 1;
	    					Interval = 0;	    					   
	    				}
	    				else {
	    					Interval = 0;
	    				}
	    			}
	    			else if (ReReg == 1) {
	    					InvalidSteps = 0;
	    					ReReg = 1;
	    					TempSteps = 1;
	    					Interval = 0;	    				  				    	    			   
	    			}
	    		}
	    		else if(Interval > TIMEWINDOW_MAX) {		    				    				
	    			InvalidSteps = 0;
	    			ReReg = 1;
	    			TempSteps = 1;
	    			Interval = 0;
	    		}
	    	}
	    	else {
	    		InvalidSteps = 0;
	    		if (ReReg == 1) {
	    			TempSteps++;
	    			// With real_step_length 62, the fourth regular crossing credits 4 steps and
	    			// 4*62/100 = 2.48 distance.
	    			if (TempSteps >= REGULATION) {
		    			ReReg = 0;
		    			BrineNiaPedometer.cur_record.steps += TempSteps;
		    			BrineNiaPedometer.cur_record.dist += ((float)TempSteps * BrineNiaPedometer.calorie.real_step_length) / 100.0f;
		                BrineNiaPedometer.current_day_total.steps += TempSteps;
		                BrineNiaPedometer.current_day_total.dist += ((float)TempSteps * BrineNiaPedometer.calorie.real_step_length) / 100.0f;		                
		    			TempSteps = 0;
		    		}
	    			Interval = 0;
	    		}
	    		else if(ReReg == 0) {  	    			
	    			BrineNiaPedometer.cur_record.steps++;		            
	    			BrineNiaPedometer.current_day_total.steps++;	    			
	    			BrineNiaPedometer.cur_record.dist += (float)BrineNiaPedometer.calorie.real_step_length / 100.0f;	    				            
	                BrineNiaPedometer.current_day_total.dist += (float)BrineNiaPedometer.calorie.real_step_length / 100.0f;
	    			TempSteps = 0;
	    			Interval = 0;    				    				
	    		}
	    				    	
	    	}  		
	    } 		
	}

	
	public void Step_Counter(int[] myAdresult) {	
		int jtemp;
		   
		for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++){							
			_myarray0[jtemp] = myAdresult[jtemp];	
			// The caller's array is overwritten with the average of this sample and the three
			// before it, so later users of that array see smoothed values.
			myAdresult[jtemp] = _myarray0[jtemp] + _myarray1[jtemp] + _myarray2[jtemp] + _myarray3[jtemp];
			myAdresult[jtemp] >>= 2;
			_myarray3[jtemp] = _myarray2[jtemp];
			_myarray2[jtemp] = _myarray1[jtemp];
			_myarray1[jtemp] = _myarray0[jtemp];
			if (myAdresult[jtemp] > _max[jtemp]) {
				_max[jtemp] = myAdresult[jtemp];
			}
			if (myAdresult[jtemp] < _min[jtemp]) {
				_min[jtemp] = myAdresult[jtemp];
            }                
        } 
        sampling_counter++;
        Interval++;
        // Every 24 samples the range sets midline and hysteresis: range 320 gives precision 10,
        // and ranges below 30 mark the axis bad so it cannot trigger steps.
        if (sampling_counter == 24) {    		    
        	sampling_counter = 0;                
			for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++){             	
				_vpp[jtemp] = _max[jtemp] - _min[jtemp];
				_dc[jtemp] = _min[jtemp] + (_vpp[jtemp] >> 1);
				_max[jtemp] = 0;
				_min[jtemp] = 1023;
				_bad_flag[jtemp] = 0;
				if (_vpp[jtemp] >= 160) {
					_precision[jtemp] = _vpp[jtemp] / 32;
				}
				else if ((_vpp[jtemp] >= 30) && (_vpp[jtemp] < 160)) {
					_precision[jtemp] = 5;
				}
				else if ((_vpp[jtemp] >= 5) && (_vpp[jtemp] < 30)) {
					_precision[jtemp] = 3;
					_bad_flag[jtemp] = 1;
				}
				else {
					_precision[jtemp] = 2;
					_bad_flag[jtemp] = 1;
				}		
			}
       	}
		for (jtemp = X_CHANNEL; jtemp <= Z_CHANNEL; jtemp++){        	
			_old_fixed[jtemp] = _new_fixed[jtemp];	
	    	// _new_fixed moves only on shifts of at least precision, so noise near the midline
	    	// cannot produce repeated crossings.
	    	if (myAdresult[jtemp] >= _new_fixed[jtemp]) {
	    		if ((myAdresult[jtemp]) - _new_fixed[jtemp] >= _precision[jtemp]){
	    			_new_fixed[jtemp] = myAdresult[jtemp];
	    		}
	    	}
	    	else if (myAdresult[jtemp] < _new_fixed[jtemp]) {
	    		if ((_new_fixed[jtemp] - myAdresult[jtemp] >= _precision[jtemp])) {
	    			_new_fixed[jtemp] = myAdresult[jtemp];
	    		}
	    	}
	    }

		// Only the axis with the widest range is checked, X winning ties; a step is a fall from at
		// or above the midline to below it.
		if ((_vpp[X_CHANNEL] >= _vpp[Y_CHANNEL]) && (_vpp[X_CHANNEL] >= _vpp[Z_CHANNEL])) {
			if ((_old_fixed[X_CHANNEL] >= _dc[X_CHANNEL]) && (_new_fixed[X_CHANNEL] < _dc[X_CHANNEL]) && _bad_flag[X_CHANNEL] == 0) {	     	
				TimeWindow();	         
            }                                   
        }	
		else if ((_vpp[Y_CHANNEL] >= _vpp[X_CHANNEL]) && (_vpp[Y_CHANNEL] >= _vpp[Z_CHANNEL])) {
			if ((_old_fixed[Y_CHANNEL] >= _dc[Y_CHANNEL]) && (_new_fixed[Y_CHANNEL] < _dc[Y_CHANNEL]) && _bad_flag[Y_CHANNEL] == 0) {	     	
				TimeWindow();	         
            }                                   
        }	
		else if ((_vpp[Z_CHANNEL] >= _vpp[Y_CHANNEL]) && (_vpp[Z_CHANNEL] >= _vpp[X_CHANNEL])) {
			if ((_old_fixed[Z_CHANNEL] >= _dc[Z_CHANNEL]) && (_new_fixed[Z_CHANNEL] < _dc[Z_CHANNEL]) && _bad_flag[Z_CHANNEL] == 0) {     	
				TimeWindow();	        
			}	
		}		
	}
	
}
