/*
 * Tracks a drag coordinate clamped between two bounds given in either order. setOri starts a drag,
 * and offset moves relative to that origin. calcBound and getShorterBound report the nearer bound
 * and the distance to it as a fraction of the range, with ties going to min.
 */
package ixrelio.ui;

class RangeFloat {
	private float max;
	private float min;
	private float ori;  //original drag position
	private float cur;
	
	public RangeFloat(float a, float b) {
		if (a >= b) {
			max = a;
			min = b;
		}else {
			max = b;
			min = a;
		}
	}
	
	public float calcBound() {
		return (cur-min) <= (max-cur) ? min: max;
	}
	
	public float distance() {
		return cur - ori;
	}
	
	public float getCur() {
		return cur;
	}
	
	public float getShorterBound() {
		return (cur-min) <= (max-cur) ? (cur-min)/(max-min): (max-cur)/(max-min);
	}
	
	public float offset(float offset) {
		// Example: with a range of 0 to 100, origin 30 and offset 90, the result is clamped to
		// 100.
		cur = ori + offset;
		if (cur>max) cur=max;
		if (cur<min) cur=min;
		return cur;
	}

	public void setOri(float ori) {
		this.ori = ori;
		this.cur = ori;
	}
	
}
