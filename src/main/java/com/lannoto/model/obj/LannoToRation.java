/*
 * Holds one ad network entry's settings as public fields. Instances sort by priority, and clone
 * produces an independent copy.
 */
package com.lannoto.model.obj;

public class LannoToRation implements Comparable<LannoToRation>{
	public double weight = 0;
	public String key = "";
	public String nwnm = "";
	public int nwdt = 0;
	public int priority = 0;
	public int nwid = 0;
	public int kid;
	public long ato;
	public int to;
	public String rurl = "";
	public int ciid;
	public String adid = "";
	public String s2s_clk;
	public String s2s_dev;
	public String s2s_imp;
	public String s2s_req;
	public int key_value;

	@Override
	public int compareTo(LannoToRation another) {
		if(this.priority < another.priority)
			return -1;
		else if(this.priority > another.priority)
			return 1;
		else
			return 0;
	}
	@Override
	public LannoToRation clone(){
		// Copies each of the seventeen fields by hand into a new instance. The class does not
		// implement Cloneable, so it does not rely on super.clone. Strings are shared, which is
		// harmless because they cannot change.
		LannoToRation rationCopy = new LannoToRation();
		rationCopy.weight = weight;
		rationCopy.key = key;
		rationCopy.priority = priority;
		rationCopy.nwid = nwid;
		rationCopy.nwnm = nwnm;
		rationCopy.kid = kid;
		rationCopy.rurl = rurl;
		rationCopy.ciid = ciid;
		rationCopy.adid = adid;
		rationCopy.ato = ato;
		rationCopy.to = to;
		rationCopy.s2s_clk = s2s_clk;
		rationCopy.s2s_dev = s2s_dev;
		rationCopy.s2s_imp = s2s_imp;
		rationCopy.s2s_req = s2s_req;
		rationCopy.key_value = key_value;
		rationCopy.nwdt = nwdt;
		return rationCopy;
	}
}
