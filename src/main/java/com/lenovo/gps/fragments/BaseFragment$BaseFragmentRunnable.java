/*
 * Runnable that, when run, calls run() on the BaseFragment passed as its second argument; the
 * first is only stored.
 */
package com.lenovo.gps.fragments;

class BaseFragment$BaseFragmentRunnable implements Runnable{
		final BaseFragment fragment;
		BaseFragment baseFrag ;
		public BaseFragment$BaseFragmentRunnable(BaseFragment fragment,BaseFragment baseFrag) {
			this.fragment = fragment;
			this.baseFrag = baseFrag;
		}
		@Override
		public void run() {
			baseFrag.run();
		}
		
	}
