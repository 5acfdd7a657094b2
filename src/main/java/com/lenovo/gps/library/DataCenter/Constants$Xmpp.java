/*
 * Codes for message direction and delivery state, with the names of the fields that hold them.
 */
package com.lenovo.gps.library.DataCenter;

public class Constants$Xmpp {
		public static final int INCOMING = 0;
		public static final int OUTGOING = 1;
		
		/**
		 * Delivery states run from 0 to 3 and reuse the numbers of INCOMING and OUTGOING.
		 */
		public static final int DS_NEW = 0;
		public static final int DS_SENT_OR_READ = 1;
		public static final int DS_ACKED = 2;
		public static final int DS_ERROR = 3;
		
		public static final String FIELD_NAME_DELIVERY_STATE = "deliveryState";
		public static final String FIELD_NAME_DIRECTION = "direction";
		public static final String FIELD_NAME_STATUS = "status";
}
