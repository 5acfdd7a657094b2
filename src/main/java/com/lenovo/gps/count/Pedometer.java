/*
 * Counts steps by smoothing each axis, measuring its range in 24-sample blocks and watching the
 * widest-ranging axis for a downward crossing of its midpoint. Each crossing goes to TimeWindow,
 * which checks the samples since the previous one: steps are held back until four well-spaced
 * crossings confirm them, then counted one by one until the spacing breaks. Steps and distance,
 * scaled by Calorie's real_step_length, go straight into BrineNiaPedometer's shared records.
 */
package com.lenovo.gps.count;

import com.lenovo.gps.icount.IPedometer;

public class Pedometer implements IPedometer
{
	
	private int X_CHANNEL = 0;
	private int Y_CHANNEL = 1;
	private int Z_CHANNEL = 2;
	
	private int TIMEWINDOW_MIN = 4;
	private int TIMEWINDOW_MAX = 40;
	private int REGULATION = 4;
	private int INVALID = 2;

	
	private int _myarray0[] = new int[3];
	private int _myarray1[] = new int[3];
	private int _myarray2[] = new int[3];
	private int _myarray3[] = new int[3];

	public int _max[] = new int[3];
	public int _min[] = new int[3];
	private int _dc[] = new int[3];
	private int _old_fixed[] =  {0,0,0};
	private int _new_fixed[] =  {0,0,0};

	private int _bad_flag[] = {0,0,0};
	private int sampling_counter = 0;
	private int _vpp[] = new int[3];
	private int _precision[] = new int[3];

	public int Interval = 0;
	
	private int TempSteps = 0;
	
	private int InvalidSteps = 0;
	
	/**
	 * 2 before the first crossing, 1 while collecting well-spaced crossings in TempSteps, 0 while
	 * counting each step directly.
	 */
	private int ReReg = 0;
	
	public Pedometer()
	{
		Init_Steps();
	}
	
	@Override
	public void Init_Steps()
	{
		for(int i=0;i<3;i++)
		{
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
	 * Interval counts samples since the last accepted crossing, and a gap of 4..40 is valid. From
	 * reset, the first crossing sets TempSteps 1, and three valid gaps reach 4 and credit all four
	 * with 4*len/90 of distance, e.g. 2.67 for length 60.
	 */
	void TimeWindow(int typeRun)
	{
		
		if(ReReg == 2)//given init a flag, when regulation is finished, this condition will be clean.
		{
			TempSteps++;
			Interval = 0;
			ReReg = 1;
			InvalidSteps = 0;
		}
		else if( (Interval >= TIMEWINDOW_MIN) && (Interval <= TIMEWINDOW_MAX))
		{
			InvalidSteps = 0;
			if(ReReg == 1)
			{
				TempSteps++;
				
				if(TempSteps >= REGULATION)
				{
					ReReg = 0;
					BrineNiaPedometer.cur_record.steps += TempSteps;
					BrineNiaPedometer.cur_record.dist += TempSteps*BrineNiaPedometer.calorie.real_step_length/90.0f;
					
					BrineNiaPedometer.current_day_total.steps += TempSteps;
					BrineNiaPedometer.current_day_total.dist += TempSteps*BrineNiaPedometer.calorie.real_step_length/90.0f;
					TempSteps = 0;
				}	
				Interval = 0;											
			}
			else if(ReReg == 0)
			{
				BrineNiaPedometer.cur_record.steps += 1;
				BrineNiaPedometer.current_day_total.steps += 1;
				// X or Y crossings add len/63 per step, Z crossings add len/90.
				if(typeRun == 0||typeRun==1)
				{
					BrineNiaPedometer.cur_record.dist += BrineNiaPedometer.calorie.real_step_length/63.0f;
					BrineNiaPedometer.current_day_total.dist += BrineNiaPedometer.calorie.real_step_length/63.0f;
				}
				else
				{
					BrineNiaPedometer.cur_record.dist += BrineNiaPedometer.calorie.real_step_length/90.0f;
					BrineNiaPedometer.current_day_total.dist += BrineNiaPedometer.calorie.real_step_length/90.0f;
				}										
									
				TempSteps = 0;
				Interval = 0;	
										
			}
		}
		else if(Interval < TIMEWINDOW_MIN)
		{
			if(ReReg == 0)
			{
				// While counting, one short gap only restarts Interval; a second in a row drops
				// back to regulation with this crossing as step one.
				if(InvalidSteps < 255)
				InvalidSteps++;
			
				if(InvalidSteps >= INVALID)
				{
					InvalidSteps = 0;
					ReReg = 1;
					TempSteps = 1;
					Interval = 0;
				}		
				else
				{
					Interval = 0;
				}
			}
			else if(ReReg == 1)
			{
				InvalidSteps = 0;
				ReReg = 1;
				TempSteps = 1;
				Interval = 0;
			}					
		}
		else if(Interval > TIMEWINDOW_MAX)
		{
			// After a pause of more than 40 samples, regulation restarts, so the next step waits
			// for three more to confirm it.
			InvalidSteps = 0;
			ReReg = 1;
			TempSteps = 1;
			Interval = 0;
		}	
	}
	
	@Override
	public void Step_Counter(int myAdresult[]) {
		int jtemp;
		for(jtemp=X_CHANNEL;jtemp<=Z_CHANNEL;jtemp++)
		{
			// Input signal smoothing
			_myarray3[jtemp] = _myarray2[jtemp];
			_myarray2[jtemp] = _myarray1[jtemp];
			_myarray1[jtemp] = _myarray0[jtemp];
			_myarray0[jtemp] = myAdresult[jtemp];
			myAdresult[jtemp] = _myarray0[jtemp] + _myarray1[jtemp] + _myarray2[jtemp] + _myarray3[jtemp];
			// The average is written back into the caller's array, so later users of it see
			// smoothed values.
			myAdresult[jtemp] = myAdresult[jtemp] >> 2;;

			// Signal characteristic calculation
			if (myAdresult[jtemp] > _max[jtemp])
			{
				_max[jtemp] = myAdresult[jtemp];
			}

			if (myAdresult[jtemp] < _min[jtemp])
			{
				_min[jtemp] = myAdresult[jtemp];
			}
		}

		sampling_counter++;
		Interval++;
		// Until the first block ends, _dc 500 and _vpp 30 from Init_Steps apply.
		if(sampling_counter==24)
		{
			sampling_counter=0;

			for (jtemp=X_CHANNEL;jtemp<=Z_CHANNEL;jtemp++)
			{
				_vpp[jtemp] = _max[jtemp] -_min[jtemp];
				_dc[jtemp] = _min[jtemp] + (_vpp[jtemp]>>1);
				_max[jtemp] = 0;
				_min[jtemp] = 1023;

				_bad_flag[jtemp] = 0;
				// Ranges from 160 up use vpp/32 (320 gives 10) and 30..159 use 5; smaller ranges
				// set _bad_flag, which blocks detection on that axis.
				if(_vpp[jtemp]>=160)
				{
					_precision[jtemp] = _vpp[jtemp]/32;
				}
				else if(_vpp[jtemp] >=30 && _vpp[jtemp]<160)
				{
					_precision[jtemp] = 5;

				}
				else if(_vpp[jtemp] >= 5 && _vpp[jtemp]<30)
				{
					_precision[jtemp] = 3;
					_bad_flag[jtemp] = 1;
				}
				else
				{								
					_precision[jtemp] = 2;
					_bad_flag[jtemp] = 1;
				}													

			}
		}

		for (jtemp=X_CHANNEL;jtemp<=Z_CHANNEL;jtemp++)
		{
			_old_fixed[jtemp] = _new_fixed[jtemp];

			// The held value moves only by at least _precision, so small wiggles around _dc cannot
			// cause repeated crossings.
			if(myAdresult[jtemp] >= _new_fixed[jtemp])
			{
				if(myAdresult[jtemp] - _new_fixed[jtemp] >= _precision[jtemp])
				{
					_new_fixed[jtemp] = myAdresult[jtemp];
				}
			}
			else if(myAdresult[jtemp] < _new_fixed[jtemp])
			{
				if(_new_fixed[jtemp] - myAdresult[jtemp] >= _precision[jtemp])
				{
					_new_fixed[jtemp] = myAdresult[jtemp];
				}
			}
		}

		// Ties go to X, then Y; a step is the held value going from at or above _dc to below it.
		if ( (_vpp[X_CHANNEL] >= _vpp[Y_CHANNEL]) && (_vpp[X_CHANNEL] >= _vpp[Z_CHANNEL]) )
		{
			//if X-axis is biggest amplitude
			if ( (_old_fixed[X_CHANNEL]>=_dc[X_CHANNEL]) && (_new_fixed[X_CHANNEL]<_dc[X_CHANNEL]) && (_bad_flag[X_CHANNEL] == 0) )
			{
				//for time interval analysis
				TimeWindow(0);
			}
		}
		else if ((_vpp[Y_CHANNEL] >= _vpp[X_CHANNEL]) && (_vpp[Y_CHANNEL] >= _vpp[Z_CHANNEL]))
		{
		 	//if Y-axis is biggest amplitude
			if ( (_old_fixed[Y_CHANNEL]>=_dc[Y_CHANNEL]) && (_new_fixed[Y_CHANNEL]<_dc[Y_CHANNEL]) && (_bad_flag[Y_CHANNEL] == 0))
			{
				//for time interval analysis
				TimeWindow(1);
			}
		}
		else if ((_vpp[Z_CHANNEL] >= _vpp[Y_CHANNEL]) && (_vpp[Z_CHANNEL] >= _vpp[X_CHANNEL]))
		{
			//if Z-axis is biggest amplitude
			if ( (_old_fixed[Z_CHANNEL]>=_dc[Z_CHANNEL]) && (_new_fixed[Z_CHANNEL]<_dc[Z_CHANNEL]) && (_bad_flag[Z_CHANNEL] == 0))
			{
				//for time interval analysis
				TimeWindow(2);	
			}
		}
	}
}
