/*
 * Counts steps from three-axis accelerometer frames. Step_Counter takes one frame per call.
 * initData splits each axis value into a quotient and a remainder by 256, and get_sample rebuilds
 * and smooths each axis while keeping 48-frame running averages. Get_Step picks an axis and looks
 * for a rise and fall or an average crossing, and TimeWindow decides whether a detected step is
 * added to the shared totals on BrineNiaPedometer. All state lives in fields, so one instance must
 * see its frames in time order.
 */
package com.lenovo.gps.count;

public class PedometerMagicare {
	/**
	 * Starts in state 2 (restart), so the first detected step opens a new run.
	 */
	PedometerMagicare(){		
		Init_Steps();
	}
	
	/**
	 * Frame limits for the gap between steps: a gap of 4 to 40 calls inclusive is accepted, a
	 * shorter gap counts as invalid and a longer gap restarts the run.
	 */
	private int TIMEWINDOW_MIN = 4;
	private int TIMEWINDOW_MAX = 40;
	/**
	 * REGULATION is how many accepted steps in a row are needed before any reach the totals;
	 * INVALID is how many too-short gaps in a row drop the counter out of state 0.
	 */
	private int REGULATION = 4;
	private int INVALID = 2;
	
	private int TempSteps;    //Temporary step count variable
	private int InvalidSteps; //Invalid step count
	private int ReReg;        //0:regulation passed, new steps are added to the final pedometer data directly
	                          //1:waiting to judge by the following steps 
	                          //2:restart 
	
	private int Interval;    //The time distance between this step and the last one

	/**
	 * Quotient and remainder by 256 for each axis of the latest frame, filled by initData and read
	 * by get_sample.
	 */
	private int[] Sports = new int[6];
	private int[] _myarray0=new int[3];
	private int[] _myarray1=new int[3];
	private int[] _myarray2=new int[3];
	private int[] _myarray3=new int[3];
	private int[] _myadresult=new int[3];
	private int[] _adresult=new int[3];
	private int[] _array0=new int[3];
	private int[] _array1=new int[3];
	private int[] _array2=new int[3];
	private int[] _array3=new int[3];
	int adresult;
	int current_mode;
	private int real_step_length;
	/**
	 * Reference level for the axis averages; the axis whose average sits farthest from it becomes
	 * peakAxisData.
	 */
	int G_0 = 512;
	
	int xAll, yAll, zAll; //x,y,z轴总和
	int xAve, yAve, zAve;  //x,y,z轴平均值
	int xDeviation, yDeviation, zDeviation; //x,y,z轴平均值偏离G_0的大小
	int stepNum = 0;  //运动检测步数
	int counterNum = 0;	//计数器
	private int sampling_counter;  //帧计数
	int saveAdd = 0;   //保存加速度
	int saveXYZAdd = 0; //保存XYZ加速度累加
	
	int maxXtmp, maxX; //x轴临时 和 峰值
	int maxYtmp, maxY; //y轴                 峰值
	int maxZtmp, maxZ; //z轴                 峰值
	/**
	 * Last three peak excursions above average for each axis, written round-robin at xDisC, yDisC
	 * and zDisC; maxX, maxY and maxZ are their sums.
	 */
	int[] xDis = new int[3];
	int[] yDis = new int[3];
	int[] zDis = new int[3];
	int xDisC = 0;
	int yDisC = 0;
	int zDisC = 0;
	boolean xChange = false;
	boolean yChange = false;
	boolean zChange = false;
	
	int[] peakAxisData; //我们需要检测峰值的轴
	int[] countAxisData; //我们将用于步数检测的数据
	
	boolean zUpFlag = false; //z轴状态,false为0，true为1
	boolean xyUpFlag = false; //x,y轴状态，false为低值，true为高值
	
	/**
	 * 48-slot ring buffers of smoothed samples, indexed by counterNum; xAll, yAll and zAll hold
	 * their running sums.
	 */
	int[] x_v = new int[48];
	int[] y_v = new int[48];
	int[] z_v = new int[48];
	/**
	 * Four-stage shift registers for each axis (index 0 is x, 1 is y, 2 is z) that feed the
	 * four-sample moving average.
	 */
	int[] array0 = new int[3];
	int[] array1 = new int[3];
	int[] array2 = new int[3];
	int[] array3 = new int[3];
	
	private int setp_flag = 0x00;
	
	
	/**
	 * Resets only the run state used by TimeWindow; buffers, averages and flags keep their values.
	 */
	void Init_Steps(){
		//初始化
		TempSteps = 0;
		InvalidSteps = 0;
		ReReg = 2;
		Interval = 0;
	}
	
	//Regulation filter
	void TimeWindow(){
		// Example with a 10-frame gap each time: the first step moves state 2 to 1 with TempSteps
		// 1, and the next three raise TempSteps to 4. That reaches REGULATION and adds all 4 at
		// once; after that, each step adds 1.
		int nTemp_step = 1;
		// The first step after a restart is held back whatever its gap.
		if(ReReg == 2){
			TempSteps ++;  
			Interval = 0;
			ReReg = 1;            
	        InvalidSteps = 0;
		}
		else if (Interval >= TIMEWINDOW_MIN && Interval <= TIMEWINDOW_MAX){ /* Count frequency and time interval is valid */
            InvalidSteps = 0;             /* Invalid step counter is clear */
            if(ReReg==1){ /* If the step before the last one is invalid*/
                TempSteps += 1;            /* Temporary step counter add one */
                if(TempSteps >= REGULATION){
                	setp_flag = 0x55;
                    ReReg = 0;
                    BrineNiaPedometer.cur_record.steps += TempSteps;
        			// Distance adds steps times real_step_length divided by 10 as a float, so 4
        			// steps at 70 add 28.0.
        			BrineNiaPedometer.cur_record.dist += TempSteps * BrineNiaPedometer.calorie.real_step_length / 10.f;
        			
        			BrineNiaPedometer.current_day_total.steps += TempSteps;
        			BrineNiaPedometer.current_day_total.dist +=(TempSteps * BrineNiaPedometer.calorie.real_step_length)/10.f;
        				
        			TempSteps = 0;
                }
                Interval = 0;
            }
            else if(ReReg==0) {    //if the step before the last one is valid
                
        			setp_flag = 0x55;
        			BrineNiaPedometer.cur_record.steps += nTemp_step;
        			BrineNiaPedometer.current_day_total.steps += nTemp_step;
        			BrineNiaPedometer.cur_record.dist += (BrineNiaPedometer.calorie.real_step_length * nTemp_step)/10.f;
        			BrineNiaPedometer.current_day_total.dist += (BrineNiaPedometer.calorie.real_step_length * nTemp_step)/10.f;
        				
        			TempSteps = 0;
        					
                Interval = 0;
            }
        }
        else if (Interval < TIMEWINDOW_MIN){
        	// Once counting, one too-short gap is ignored. A second one with no valid step between
        	// sends the counter back to state 1 with this step starting a new run; steps already
        	// added stay.
        	if(ReReg==0){
                //invalid step count increase
                if(InvalidSteps < 255)
                    InvalidSteps++;
                if(InvalidSteps >= INVALID) {
                    InvalidSteps =0;       
                    ReReg =1;             //re-check this step                 
                    TempSteps = 1;            
                    Interval = 0;                        
                }       
                // Interval is reset even for an ignored step, so the next gap is measured from
                // this one.
                Interval = 0;
            }
            else if(ReReg==1){ //restart from reset
                // In state 1, a too-short gap discards the pending TempSteps and restarts the run
                // at 1.
                InvalidSteps = 0;
                ReReg=1;             //strictly raising regulation
                TempSteps = 1;
                Interval = 0;
            }
        }
        else if (Interval > TIMEWINDOW_MAX){
            // A gap over 40 frames drops the pending count, and this step starts a new run in
            // state 1.
            InvalidSteps =0;       
            ReReg =1;             //re-check this step           
            TempSteps = 1;            
            Interval = 0;
        }
	}
	
	/**
	 * Interval grows by one per call before detection, so TimeWindow measures gaps in frames.
	 */
	void Step_Counter(int[] Acc_v) {
		initData(Acc_v);
		Interval++;
		if(Get_Step()){
			TimeWindow();
		}
	}	
	
	void initData(int[] Acc_v){
		// Java division and remainder truncate toward zero: 300 gives 1 and 44, and a negative
		// value gives parts that are negative or zero.
		Sports[0] = Acc_v[0] / 256;
		Sports[1] = Acc_v[0] % 256;
		Sports[2] = Acc_v[1] / 256;
		Sports[3] = Acc_v[1] % 256;
		Sports[4] = Acc_v[2] / 256;
		Sports[5] = Acc_v[2] % 256;
	}
	void get_sample() {
		int adtemp;
		
		// Uses the remainder plus 128 as the high byte and the quotient as the low byte, then
		// drops 6 bits: for 300, (44+128)<<8 is 44032, plus 1 gives 44033, and shifted right 6
		// that is 688.
		adtemp = Sports[1] + 128;
		adtemp = adtemp << 8;

		adtemp = adtemp + Sports[0];		
		adtemp = adtemp >> 6;
		
		// Shifts the four-sample history and averages it with a right shift of 2, so a sudden
		// change takes four frames to reach the result.
		array3[0] = array2[0];
		array2[0] = array1[0];
		array1[0] = array0[0];
		array0[0] = adtemp;
		
		adresult = array0[0] + array1[0] + array2[0] + array3[0];
		adresult = adresult >> 2;
		
		_adresult[0] = _myadresult[0] = adresult;
		_array3[0] = _myarray3[0] = array3[0];
		_array2[0] = _myarray2[0] = array2[0];
		_array1[0] = _myarray1[0] = array1[0];
		_array0[0] = _myarray0[0] = array0[0];

		// Keeps a running sum over the ring by subtracting the value leaving slot counterNum and
		// adding the new one. The average is the sum over 48, so for the first 48 frames it is
		// pulled toward the zeros the buffer starts with.
		if (current_mode == 0){
			xAll = xAll + adresult - x_v[counterNum];
			xAve = xAll / 48;
			x_v[counterNum] = adresult;
		} 


		adtemp = Sports[3] + 128;
		adtemp = adtemp << 8;

		adtemp = adtemp + Sports[2];		
		adtemp = adtemp >> 6;
		
		array3[1] = array2[1];
		array2[1] = array1[1];
		array1[1] = array0[1];
		array0[1] = adtemp;
		
		adresult = array0[1] + array1[1] + array2[1] + array3[1];
		adresult = adresult >> 2;

		_myadresult[1] = _adresult[1] = adresult;
		_myarray3[1] = _array3[1] = array3[1];
		_myarray2[1] = _array2[1] = array2[1];
		_myarray1[1] = _array1[1] = array1[1];
		_myarray0[1] = _array0[1] = array0[1];
		if (current_mode == 0){
			yAll = yAll + adresult - y_v[counterNum];
			yAve = yAll / 48;
			y_v[counterNum] = adresult;
		} 

		
		adtemp = Sports[5] + 128;
		adtemp = adtemp << 8;

		adtemp = adtemp + Sports[4];		
		adtemp = adtemp >> 6;
		
		array3[2] = array2[2];
		array2[2] = array1[2];
		array1[2] = array0[2];
		array0[2] = adtemp;
		
		adresult = array0[2] + array1[2] + array2[2] + array3[2];
		adresult = adresult >> 2;
		
		_myadresult[2] = _adresult[2] = adresult;

		_myarray3[2] = _array3[2] = array3[2];
		_myarray2[2] = _array2[2] = array2[2];
		_myarray1[2] = _array1[2] = array1[2];
		_myarray0[2] = _array0[2] = array0[2];

		if (current_mode == 0){
			zAll = zAll + adresult - z_v[counterNum];
			zAve = zAll / 48;
			z_v[counterNum] = adresult;
		}
		
	}
	boolean stepFlag = false;
	/**
	 * Returns true when this frame completes a step. counterNum advances only at the end, so each
	 * read at counterNum sees the sample get_sample just stored.
	 */
	private boolean Get_Step() {

		boolean step_valid_flag = false;
		int[] nAxisFlag = new int[3];
		int nNeedCountAxis = 0; //需要计算的轴
		
		get_sample();
		//求出偏离平均值大的一个轴
		if(xAve >= G_0){
			xDeviation = xAve - G_0;
		}else{
			xDeviation = G_0 - xAve;
		}
		
		if(yAve >= G_0){
			yDeviation = yAve - G_0;
		}else{
			yDeviation = G_0 - yAve;
		}
		
		if(zAve >= G_0){
			zDeviation = zAve - G_0;
		}else{
			zDeviation = G_0 - zAve;
		}
		
		// Ties keep the earlier axis: x, then y, then z.
		int max = xDeviation;
		peakAxisData = x_v;
		if (yDeviation > max) {
			max = yDeviation;
			peakAxisData = y_v;
		}
		if (zDeviation > max) {
			max = zDeviation;
			peakAxisData = z_v;
		}

		//计算各轴峰峰值
		if (x_v[counterNum] > xAve) {
			xChange = true;
			if (x_v[counterNum] - xAve > maxXtmp) {
				maxXtmp = x_v[counterNum] - xAve;
			}
		} else if (x_v[counterNum] < xAve) {
			if (xChange) {
				xDis[xDisC] = maxXtmp;
				maxX = xDis[0] + xDis[1] + xDis[2];
				maxXtmp = 0;
				xDisC++;
				if (xDisC > 2) {
					xDisC = 0;
				}
			}
			xChange = false;
		}
		if (y_v[counterNum] > yAve) {
			yChange = true;
			if (y_v[counterNum] - yAve > maxYtmp) {
				maxYtmp = y_v[counterNum] - yAve;
			}
		} else if (y_v[counterNum] < yAve) {
			if (yChange) {
				yDis[yDisC] = maxYtmp;
				maxY = yDis[0] + yDis[1] + yDis[2];
				maxYtmp = 0;
				yDisC++;
				if (yDisC > 2) {
					yDisC = 0;
				}
			}
			yChange = false;
		}
		if(z_v[counterNum] > zAve){
			zChange = true;
    		if(z_v[counterNum] - zAve >maxZtmp){
    			maxZtmp = z_v[counterNum] - zAve;
    		}
		} else if (z_v[counterNum] < zAve){
    		if(zChange){
    			zDis[zDisC] = maxZtmp;
    			maxZ = zDis[0] + zDis[1] + zDis[2];
    			maxZtmp = 0;
    			zDisC++;
    			if(zDisC > 2){
    				zDisC = 0;
    			}
    		}
    		zChange = false;
		} 
		
		//我们将使用哪一个轴的峰峰值
		max = maxX;
		countAxisData = x_v;
		if (maxY > max) {
			max = maxY;
			countAxisData = y_v;
		}
		if (maxZ > max) {
			max = maxZ;
			countAxisData = z_v;
		}
			
		if (max == maxX) {
			// nAxisFlag is new on each call, so index 2 reads 0 here, the code lands in
			// nAxisFlag[0] and nAxisFlag[1] stays 0.
			nAxisFlag[nAxisFlag[2]] = 1;
		}
		else if (max == maxY) {
			nAxisFlag[nAxisFlag[2]] = 2;
		}
		else if (max == maxZ) {
			nAxisFlag[nAxisFlag[2]] = 3;
		}		
		if (nAxisFlag[2] == 0) {
			nAxisFlag[2]++;
		}
		else if (nAxisFlag[2] >= 1) {
			nAxisFlag[2] = 0;
		}
		

		if (nAxisFlag[1] == 0) {
			nNeedCountAxis = nAxisFlag[0];
		}
		else if (nAxisFlag[1] != 0) {
			if (nAxisFlag[0] == nAxisFlag[1]) {
				nNeedCountAxis = nAxisFlag[0];
			}
		}
		
		// Codes 1, 2 and 3 select x, y and z; a code of 0 leaves countAxisData as chosen above.
		if (nNeedCountAxis == 1) {
			countAxisData = x_v;
		}
		if (nNeedCountAxis == 2) {
			countAxisData = y_v;
		}
		if (nNeedCountAxis == 3) {
			countAxisData = z_v;
		}

		// Compares which array is referenced, not the array contents.
		if (peakAxisData == countAxisData) { //假如峰值最大的轴和我们需要使用的轴是同一个轴，采用z轴算法
			if (!zUpFlag) {
				// A rise needs two increasing frames in a row that gain more than 15 in total. The
				// counterNum 0 and 1 cases wrap back to slots 47 and 46.
				if (counterNum > 1) {
					//及时检测上升
					if (countAxisData[counterNum] > countAxisData[counterNum - 1]
							&& countAxisData[counterNum - 1] > countAxisData[counterNum - 2]
							&& countAxisData[counterNum]
									- countAxisData[counterNum - 2] > 15) {
						zUpFlag = true;
					}
				} else if (counterNum == 0) {
					if (countAxisData[0] > countAxisData[47]
							&& countAxisData[47] > countAxisData[46]
							&& countAxisData[0] - countAxisData[46] > 15) {
						zUpFlag = true;
					}
				} else if (counterNum == 1) {
					if (countAxisData[1] > countAxisData[0]
							&& countAxisData[0] > countAxisData[47]
							&& countAxisData[1] - countAxisData[47] > 15) {
						zUpFlag = true;
					}
				}
			} else {
				// Only after a rise does a matching two-frame fall of more than 15 report the
				// step, so each step needs a full up-and-down swing.
				if (counterNum > 1) {
					//及时检测下降
					if (countAxisData[counterNum] < countAxisData[counterNum - 1]
							&& countAxisData[counterNum - 1] < countAxisData[counterNum - 2]
							&& countAxisData[counterNum - 2] - countAxisData[counterNum] > 15) {
						zUpFlag = false;
						step_valid_flag = true; //这里是延时了两帧数据处理
					}
				}else if(counterNum == 0){
					if(countAxisData[0]<countAxisData[47] && countAxisData[47]<countAxisData[46] && countAxisData[46]-countAxisData[0]>15){
						zUpFlag = false;
						step_valid_flag = true; //这里是延时了两帧数据处理
					}
				}else if(counterNum == 1){
					if(countAxisData[1]<countAxisData[0] && countAxisData[0]<countAxisData[47] && countAxisData[47]-countAxisData[1]>15){
						zUpFlag = false;
						step_valid_flag = true; //这里是延时了两帧数据处理
					}
				}
			}
		}else{
			// Otherwise a step is reported each time the sample moves more than 20 past the
			// average on the side opposite the last report, so one up swing and one down swing
			// give two steps.
			if(!xyUpFlag){
				//x轴
				if(countAxisData == x_v && countAxisData[counterNum] > xAve && countAxisData[counterNum]-xAve > 20){
					step_valid_flag = true;
					xyUpFlag = true;
				}
				//y轴
				else if(countAxisData == y_v && countAxisData[counterNum] > yAve && countAxisData[counterNum]-yAve > 20){
					step_valid_flag = true;
					xyUpFlag = true;
				}
				//z轴
				else if(countAxisData == z_v && countAxisData[counterNum] > zAve && countAxisData[counterNum]-zAve > 20){
					step_valid_flag = true;
					xyUpFlag = true;
				}
			}
			// Both blocks cannot fire on the same frame, since a sample cannot be above and below
			// its average at once.
			if(xyUpFlag){
				//x轴
				if(countAxisData == x_v && countAxisData[counterNum] < xAve && xAve-countAxisData[counterNum] > 20){
					step_valid_flag = true;
					xyUpFlag = false;
				}
				//y轴
				else if(countAxisData == y_v && countAxisData[counterNum] < yAve&&yAve-countAxisData[counterNum] > 20){
					step_valid_flag = true;
					xyUpFlag = false;
				}
				//z轴
				else if(countAxisData == z_v && countAxisData[counterNum] < zAve && zAve-countAxisData[counterNum] > 20){
					step_valid_flag = true;
					xyUpFlag = false;
				}
			}
		}

		// Wraps the ring index back to 0 after slot 47.
		counterNum++;
		if (counterNum >= 48)
			counterNum = 0;
		return step_valid_flag;
	}
}
