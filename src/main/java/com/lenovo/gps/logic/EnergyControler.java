/*
 * Estimates energy spent on an activity as a fixed factor times weight times time times a METS
 * value, which Compute picks from a per-sport speed formula.
 */
package com.lenovo.gps.logic;

import com.lenovo.gps.bean.SportsType;

public class EnergyControler {
	
	private static final float mConstant=(float) 1.050;
	
	/**
	 * Sports types without a case keep mets at 0, so the result is 0. For example, Run at speed 10
	 * gives mets of about 10.057, and with weight 70 and time 1 the result is about 739.2.
	 */
	public static float Compute(SportsType sportType,float weight,float time,float speed){
		float mets=0;
		
		switch (sportType) {
		case Walk:
			mets=WalkMETS(speed);
			break;

		case Run:
			mets=RunMETS(speed);
			break;
		case Riding:
			mets=BikeMETS(speed);
			break;
		case Skiing:
			mets=SkiingMETS(speed);
			break;
		case Skating:
			mets=SkatingMETS(speed);
			break;
		default:
			break;
		}
		return mConstant*weight*time*mets;
	}
	
	private static float RunMETS(float speed){
		float mets=(float) (1.053172*speed-0.474576);
		return mets;
	}
	
	private static float WalkMETS(float speed){
		float mets=(float) (1.242742*speed-2);
		return mets;
	}
	
	private static float BikeMETS(float speed){
		float mets;
		// Below 16 the value is a flat 4, and at exactly 16 the linear branch gives about 3.93.
		if(speed<16){
			 mets=4;
		}else{
			 mets=(float) (0.745645*speed-8);
		}
		return mets;
	}
	
	private static float BoatingMETS(float speed){
		float mets=(float) (1.398085*speed-1.5);
		return mets;
	}
	
	private static float SwimmingMETS(float speed){
		float mets=8;
		return mets;
	}
	
	private static float HikingMETS(float speed){
		float mets=(float) 2.5;
		return mets;
	}
	
	private static float SkatingMETS(float speed){
		float mets=5.5f;
		if(speed>14.484096){
			mets=9f;
		}
		return mets;
	}
	
	private static float SkiingMETS(float speed){
		float mets=(float) (0.790836*speed+3.818182);
		return mets;
	}
	
	private static float Others(){
		float mets=(float) 1.5;
		return mets;
	}

}
