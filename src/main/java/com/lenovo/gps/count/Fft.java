package com.lenovo.gps.count;

/**
 * Integer radix-2 FFT for the 64 accelerometer samples Calorie collects of the dominant axis.
 * Bit_Reverse puts the samples in bit-reversed order, Int_FFT transforms them in place (each stage
 * halves the values, so bin k holds the spectrum divided by the length and a sine of amplitude A on
 * a bin shows as A/2), Change turns the bins into powers (re*re + im*im) and GetMaxPowerAndFreq
 * finds the strongest bin above bin 0, which only holds the mean.
 */
public class Fft {

	public Fft() {
	}

	public void Bit_Reverse(int[] data) {
		int n = data.length;
		int j = 0;
		for (int i = 0; i < n - 1; i++) {
			if (i < j) {
				int temp = data[i];
				data[i] = data[j];
				data[j] = temp;
			}
			int k = n >> 1;
			while (k <= j) {
				j -= k;
				k >>= 1;
			}
			j += k;
		}
	}

	/**
	 * Decimation in time on input already in bit-reversed order; the twiddle factors are Q15.
	 */
	public void Int_FFT(int[] real, int[] imag) {
		int n = real.length;
		for (int size = 2; size <= n; size <<= 1) {
			int half = size >> 1;
			for (int m = 0; m < half; m++) {
				double angle = -2.0 * Math.PI * m / size;
				int wr = (int) Math.round(Math.cos(angle) * 32767);
				int wi = (int) Math.round(Math.sin(angle) * 32767);
				for (int i = m; i < n; i += size) {
					int j = i + half;
					int tr = (wr * real[j] - wi * imag[j]) >> 15;
					int ti = (wr * imag[j] + wi * real[j]) >> 15;
					real[j] = (real[i] - tr) >> 1;
					imag[j] = (imag[i] - ti) >> 1;
					real[i] = (real[i] + tr) >> 1;
					imag[i] = (imag[i] + ti) >> 1;
				}
			}
		}
	}

	/**
	 * Fills power with the power of the first power.length bins.
	 */
	public void Change(int[] real, int[] imag, int[] power) {
		for (int i = 0; i < power.length; i++) {
			power[i] = real[i] * real[i] + imag[i] * imag[i];
		}
	}

	/**
	 * Returns the index of the strongest of bins 1 to len - 1 (the first on a tie). Java hands
	 * max_power over by value, so the caller reads the peak's power as power[index].
	 */
	public int GetMaxPowerAndFreq(int[] power, int len, int max_power) {
		int index = 1;
		for (int i = 2; i < len; i++) {
			if (power[i] > power[index]) {
				index = i;
			}
		}
		return index;
	}
}
