/*
 * Serializable holder for one ad's configuration, made of scalar and string fields plus lists of
 * string entries. Each field is reached only through a plain getter and setter pair. The list
 * fields start as empty ArrayLists. Their getters hand out the live list, so a caller that adds to
 * a returned list changes the bean itself.
 */
package com.lannoto.model.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实际广告信息配置基类
 *
 */
public class LannoToBean implements Serializable{
	/**
	 * adid, cc and app_name start as empty strings. The other string fields start as null and the
	 * numeric fields start at zero until a setter runs.
	 */
	private String adid = "";
	private String dl;
	private String cc = "";
	private int op=0;
	private String opsc;
	private String html;
	private int type;
	/**
	 * et is the only long field. Its setter takes a long, so large values are kept without
	 * narrowing.
	 */
	private long et;
	private int g3;
	private int as;
	private int dt;
	/**
	 * Width and height are kept as strings here, unlike the int fields in LannoToModel, so callers
	 * parse them if they need numbers.
	 */
	private String width;
	private String height;
	private int ctype;
	private String pkg;
	private int clk;
	private int close;
	private String curl;
	private String hurl;
	private String murl;
	/**
	 * Every list starts empty rather than null, so getters return a usable list until a setter
	 * stores null.
	 */
	private ArrayList<String> impList=new ArrayList<String>();
	private ArrayList<String> pclkList=new ArrayList<String>();
	private ArrayList<String> clkList=new ArrayList<String>();
	private ArrayList<String> ctoList=new ArrayList<String>();
	private ArrayList<String> vclk=new ArrayList<String>();
	private String app_name = "";
	private ArrayList<String> down_list=new ArrayList<String>();
	private ArrayList<String> install_list=new ArrayList<String>();
	private ArrayList<String> run_list=new ArrayList<String>();
	public String getAdid() {
		return adid;
	}
	public String getApp_name() {
		return app_name;
	}
	public int getAs() {
		return as;
	}
	public String getCc() {
		return cc;
	}
	public int getClk() {
		return clk;
	}
	/**
	 * Under JavaBeans naming, these accessors expose the property clk_list while the field itself
	 * is clkList. The same split applies to imp, pclk and cto.
	 */
	public ArrayList<String> getClk_list() {
		// Returns the bean's own list, not a copy, so anything the caller adds or removes shows up
		// in the bean.
		return clkList;
	}
	public int getClose() {
		return close;
	}
	public ArrayList<String> getCto_list() {
		return ctoList;
	}
	public int getCtype() {
		return ctype;
	}
	public String getCurl() {
		return curl;
	}
	public String getDl() {
		return dl;
	}
	public ArrayList<String> getDown_list() {
		return down_list;
	}
	public int getDt() {
		return dt;
	}
	public long getEt() {
		return et;
	}
	public int getG3() {
		return g3;
	}
	public String getHeight() {
		return height;
	}
	public String getHtml() {
		return html;
	}
	public String getHurl() {
		return hurl;
	}
	public ArrayList<String> getImp_list() {
		return impList;
	}
	public ArrayList<String> getInstall_list() {
		return install_list;
	}
	public String getMurl() {
		return murl;
	}
	public int getOp() {
		return op;
	}
	public String getOpsc() {
		return opsc;
	}
	public ArrayList<String> getPclk_list() {
		return pclkList;
	}
	public String getPkg() {
		return pkg;
	}
	public ArrayList<String> getRun_list() {
		return run_list;
	}
	public int getType() {
		return type;
	}
	public ArrayList<String> getVclk() {
		return vclk;
	}
	public String getWidth() {
		return width;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public void setAs(int as) {
		this.as = as;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}
	public void setClk(int clk) {
		this.clk = clk;
	}
	/**
	 * Stores the caller's list reference as is. Later changes to that list are seen through
	 * getClk_list, and passing null makes the getter return null.
	 */
	public void setClk_list(ArrayList<String> clk_list) {
		this.clkList = clk_list;
	}
	public void setClose(int close) {
		this.close = close;
	}
	public void setCto_list(ArrayList<String> cto_list) {
		this.ctoList = cto_list;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	public void setCurl(String curl) {
		this.curl = curl;
	}
	public void setDl(String dl) {
		this.dl = dl;
	}
	public void setDown_list(ArrayList<String> down_list) {
		this.down_list = down_list;
	}
	public void setDt(int dt) {
		this.dt = dt;
	}
	public void setEt(long et) {
		this.et = et;
	}
	public void setG3(int g3) {
		this.g3 = g3;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public void setHurl(String hurl) {
		this.hurl = hurl;
	}
	/**
	 * Like the other list setters, this replaces the reference rather than copying elements into
	 * the existing list.
	 */
	public void setImp_list(ArrayList<String> imp_list) {
		this.impList = imp_list;
	}
	public void setInstall_list(ArrayList<String> install_list) {
		this.install_list = install_list;
	}
	public void setMurl(String murl) {
		this.murl = murl;
	}
	public void setOp(int op) {
		this.op = op;
	}
	public void setOpsc(String opsc) {
		this.opsc = opsc;
	}
	public void setPclk_list(ArrayList<String> pclk_list) {
		this.pclkList = pclk_list;
	}
	public void setPkg(String pkg) {
		this.pkg = pkg;
	}
	public void setRun_list(ArrayList<String> run_list) {
		this.run_list = run_list;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setVclk(ArrayList<String> vclk) {
		this.vclk = vclk;
	}
	public void setWidth(String width) {
		this.width = width;
	}
}
